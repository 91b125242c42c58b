/*
 * Runs as a WorkManager job that emails zipped log files to the recipient stored in preferences.
 * doWork reads the account, encrypted password and recipient, decrypts the password once, and
 * checks the three values in order, recording the name of the first missing one. With all present,
 * a connectivity status other than -1 and a passing mail test, it zips the logs into log.zip under
 * the external directory, attaches and sends it, then deletes the zip. Missing settings, no
 * network or a failed credential test are logged and still return success; thrown exceptions are
 * logged and return failure.
 */
package com.garvavo.android.liman;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import javax.mail.AuthenticationFailedException;

public class WorkerSendLogger extends Worker {

    private final Context mCtx;

    public WorkerSendLogger(Context ctx, WorkerParameters workerParams) {
        super(ctx, workerParams);
        mCtx = ctx;
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger logger = new Logger();
        try {
            DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
            String emailAccount = db.selectPreference("EMAIL_ACCOUNT");
            String mailPassword = db.selectPreference("EMAIL_PASSWORD");
            if (mailPassword.length() > 0) {
                Crypto crypto = new Crypto(emailAccount);
                String emailSendTo = db.selectPreference("EMAIL_SEND_TO");
                // Decrypted once here and reused for the checks, the connection test and the Mail
                // object.
                String password = crypto.decrypt(mailPassword);
                boolean bStatus = true;
                String message = "";
                // Check if the email parameters are defined in the preferences
                if (emailAccount == null || emailAccount.isEmpty()) {
                    message = "mailAccount";
                    bStatus = false;
                } else if (password == null || password.isEmpty()) {
                    message = "mailPassword";
                    bStatus = false;
                } else if (emailSendTo == null || emailSendTo.isEmpty()) {
                    message = "mailSendTo";
                    bStatus = false;
                }
                if (bStatus) {
                    // Check if a network is present and that the network has internet access
                    if (Globals.getConnectivityStatus(mCtx) != -1) {
                        Mail m = new Mail(emailAccount, password);
                        // Test if the given account and password are valid
                        if (((Globals) getApplicationContext()).testMailConnection(emailAccount, password)) {
                            m.setTo(new String[]{emailSendTo});
                            m.setFrom(emailAccount);
                            m.setSubject(mCtx.getString(R.string.lt_error));

                            // The zip is built only after the credential test passes, so no file
                            // is created when mail cannot be sent.
                            String filename = FileIO.getExternalDir(getApplicationContext()) + File.separator + "log.zip";
                            FileIO.createLogAttachmentAsZip(getApplicationContext(), filename);
                            m.addAttachment(filename);
                            // Deletion follows the send; if send throws, the catch blocks below
                            // run and the zip stays on disk.
                            m.send();
                            // Delete the zip file
                            new File(filename).delete();
                        } else {
                            logger.createInfo(mCtx, "WorkerSendLogger: " + mCtx.getString(R.string.lt_error_invalid_credentials));
                        }
                    } else {
                        logger.createInfo(mCtx, "WorkerSendLogger: " + mCtx.getString(R.string.lt_error_no_internet));
                    }
                } else {
                    logger.createInfo(mCtx, "WorkerSendLogger: " + mCtx.getString(R.string.lt_error_missing_parameter, message));
                }
            } else {
                // An empty stored password is reported as the missing mailPassword parameter
                // before anything is decrypted.
                logger.createInfo(mCtx, "WorkerSendLogger: " + mCtx.getString(R.string.lt_error_missing_parameter, "mailPassword"));
            }
            return Result.success();
        } catch (AuthenticationFailedException e) {
            // An authentication failure thrown while sending is logged as invalid credentials and
            // ends in the failure result.
            logger.createInfo(mCtx, "WorkerSendLogger: " + mCtx.getString(R.string.lt_error_invalid_credentials));
        } catch (Exception e) {
            logger.createInfo(mCtx, "WorkerSendLogger: " + e);
        }
        return Result.failure();
    }
}
