/*
 * Runs as a WorkManager job that writes a data backup into the directory held in the BACKUP_DIR
 * preference and then emails it when the mail settings allow. Mail needs a non-empty stored
 * password, then a non-empty account, decrypted password and recipient, a connectivity status
 * other than -1 and a passing connection test. Missing settings or no network are logged and still
 * report success; only a thrown exception reports failure.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import javax.mail.AuthenticationFailedException;

public class WorkerAutoBackup extends Worker {

    /**
     * Context from the constructor, used for database access, string lookups and logging in
     * doWork.
     */
    private final Context mCtx;

    public WorkerAutoBackup(Context ctx, WorkerParameters workerParams) {
        super(ctx, workerParams);
        mCtx = ctx;
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger logger = new Logger();
        try {
            DatabaseHandler db = DatabaseHandler.getInstance(mCtx);
            // Backup the data
            FileIO fio = new FileIO();
            String backupPath = db.selectPreference("BACKUP_DIR");
            // The backup runs before any mail check, so it happens even when no mail is sent.
            fio.backup(mCtx, backupPath);
            // Send the backup to the email recipient
            String emailAccount = db.selectPreference("EMAIL_ACCOUNT");
            String mailPassword = db.selectPreference("EMAIL_PASSWORD");
            // File name is the db_name string plus .cpr, looked up inside the backup directory,
            // e.g. a db_name of data gives BACKUP_DIR/data.cpr.
            String attachment = mCtx.getApplicationContext().getString(R.string.db_name) + ".cpr";
            if (mailPassword.length() > 0) {
                // The stored password is decrypted with a Crypto built from the account; decrypt
                // is called again at each use below rather than kept in a variable.
                Crypto crypto = new Crypto(emailAccount);
                String emailSendTo = db.selectPreference("EMAIL_SEND_TO");
                // Check if the email parameters are defined in the preferences
                if (!emailAccount.isEmpty() && !crypto.decrypt(mailPassword).isEmpty() && !emailSendTo.isEmpty()) {
                    // Check if a network is present and that the network has internet access
                    if (Globals.getConnectivityStatus(mCtx) != -1) {
                        Mail m = new Mail(emailAccount, crypto.decrypt(mailPassword));
                        // Check if the account and password are valid
                        if (((Globals) mCtx.getApplicationContext()).testMailConnection(emailAccount, crypto.decrypt(mailPassword))) {
                            m.setTo(new String[]{emailSendTo});
                            m.setFrom(emailAccount);
                            m.setSubject(mCtx.getString(R.string.lt_liman_backup));
                            m.setBody(mCtx.getString(R.string.lt_liman_backup_info, Build.MANUFACTURER, Build.PRODUCT));
                            m.addAttachment(backupPath + File.separator + attachment);
                            m.send();
                        } else {
                            logger.createInfo(mCtx, "WorkerAutoBackup: " + mCtx.getString(R.string.lt_error_invalid_credentials));
                        }
                    } else {
                        logger.createInfo(mCtx, "WorkerAutoBackup: " + mCtx.getString(R.string.lt_error_no_internet));
                    }
                }
            } else {
                // An empty stored password skips mail and is logged, yet the job still returns
                // success below.
                logger.createInfo(mCtx, "WorkerAutoBackup: " + mCtx.getString(R.string.lt_error_invalid_credentials));
            }
            return Result.success();
        } catch (AuthenticationFailedException e) {
            // An authentication failure thrown while sending is logged as invalid credentials and
            // falls through to the failure result.
            logger.createInfo(mCtx, "WorkerAutoBackup:" + mCtx.getString(R.string.lt_error_invalid_credentials));
        } catch (Exception e) {
            logger.createInfo(mCtx, "WorkerAutoBackup:" + e);
        }
        return Result.failure();
    }
}
