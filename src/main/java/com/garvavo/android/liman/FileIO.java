/*
 * Handles the app's file work on Android: it backs up the database as a gzip stream, restores it
 * from a gzipped or plain copy, and seeds it from assets or from a sibling "_lite" database. It
 * also exports a list as pipe-delimited text and bundles diagnostic logs into a zip. The database
 * methods all resolve the same file through context.getDatabasePath with the db_name string
 * resource, so a backup made here is what restore expects. Text output goes through
 * writeArrayListToFile, the read methods return only non-empty lines, and getExternalDir gives the
 * app-specific external folder used for temporary log files.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class FileIO {
    /**
     * Gzips the live database into destFolder as "<db_name>.cpr", the exact name restore looks for
     * to choose gunzipping. The writability check runs before any stream is opened, so an
     * unwritable folder fails without creating a partial file.
     */
    public void backup(Context context, String destFolder) throws Exception {
        String dbFile = context.getString(R.string.db_name);
        String backupFile = context.getString(R.string.db_name) + ".cpr";
        if (!isDirWritable(destFolder)) {
            throw new Exception(context.getString(R.string.lt_error_directory_not_writable));
        }

        FileInputStream fis = new FileInputStream(context.getDatabasePath(dbFile));

        GZIPOutputStream zos = new GZIPOutputStream(new FileOutputStream(destFolder + File.separator + backupFile));
        try {
            byte[] buffer = new byte[1024];
            int len;
            // FileInputStream.read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
        } finally {
            // Closing the gzip stream writes the gzip trailer, so without this close the backup
            // could not be read back by restore.
            fis.close();
            zos.close();
        }
    }

    /**
     * The read-only state is tested first so it gets its own message; every other state except
     * MEDIA_MOUNTED gets the not-mounted message.
     */
    public void checkSdCard(Context context) throws Exception {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY)) {
            throw new Exception(context.getString(R.string.lt_error_sd_card_not_writable));

        } else if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            throw new Exception(context.getString(R.string.lt_error_sd_card_not_mounted));
        }
    }

    /**
     * Overwrites destFile byte for byte. Try-with-resources closes both streams even when a read
     * or write fails; restore relies on this to save and put back the database.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile)) {
            try (OutputStream out = new FileOutputStream(destFile)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

            }
        }
    }

    public void copyLiteDb(Context context) throws IOException {
        String dbPath = context.getDatabasePath(context.getString(R.string.db_name)).toString();
        // String.replace changes every "_pro" in the whole path, directories included, not just
        // the file name: a path ending in "x_pro" becomes one ending in "x_lite".
        String dbFileLitePath = dbPath.replace("_pro", "_lite");

        // Opened before the try, so a missing lite database throws FileNotFoundException before
        // the destination is created or touched.
        FileInputStream fileInputStream = new FileInputStream(dbFileLitePath);
        FileOutputStream fileOutputStream = null;

        try {
            File sessionDataDb = new File(dbPath);
            // On a first run the databases folder may not exist yet, and FileOutputStream cannot
            // create missing parent folders.
            if (!sessionDataDb.exists())
                Objects.requireNonNull(sessionDataDb.getParentFile()).mkdirs();
            fileOutputStream = new FileOutputStream(dbPath);

            // Copies one byte per call; the loop stops on the -1 end marker.
            int data = fileInputStream.read();
            while (data != -1) {
                fileOutputStream.write(data);
                data = fileInputStream.read();
            }
        } finally {
            if (fileOutputStream != null)
                fileOutputStream.close();
            fileInputStream.close();
        }
    }

    public void createDirOnSDCard(Context context, String dir) throws SecurityException {
        File f = new File(dir);
        // Throws only when the path is absent and mkdirs fails; an existing path passes without
        // being checked further.
        if (!f.exists() && !f.mkdirs()) {
            throw new SecurityException(context.getString(R.string.lt_error_directory_create));
        }
    }

    /**
     * Writes a system report and a logcat dump as two files in the external folder, zips both to
     * zipFileLocation, then deletes the two files. The package info lookup can throw
     * NameNotFoundException before anything is written.
     */
    public static void createLogAttachmentAsZip(Context context, String zipFileLocation) throws PackageManager.NameNotFoundException, IOException, ZipException {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
        ArrayList<String> alSystemInfo = new ArrayList<>();

        String sApplicationVersion;
        // Any package name containing "lite" gets the lite label; all others get the pro label.
        if (context.getPackageName().contains("lite")) {
            sApplicationVersion = context.getString(R.string.lt_v_lite_version);
        } else {
            sApplicationVersion = context.getString(R.string.lt_v_pro_version);
        }

        // add application and locale info
        alSystemInfo.add("=============================");
        alSystemInfo.add("FROM: " +
                databaseHandler.selectPreference("EMAIL_ACCOUNT")
        );
        alSystemInfo.add("LiMan: " + sApplicationVersion + " " +
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
        );
        alSystemInfo.add("Country: " + Locale.getDefault().getDisplayCountry());
        alSystemInfo.add("Language: " + Locale.getDefault().getLanguage());
        alSystemInfo.add("Rooted device: " + Utils.isDeviceRooted());

        // add build config params
        alSystemInfo.add("=============================");
        alSystemInfo.add("BOARD: " + Build.BOARD);
        alSystemInfo.add("BOOTLOADER: " + Build.BOOTLOADER);
        alSystemInfo.add("BRAND: " + Build.BRAND);
        alSystemInfo.add("DEVICE: " + Build.DEVICE);
        alSystemInfo.add("DISPLAY: " + Build.DISPLAY);
        alSystemInfo.add("FINGERPRINT: " + Build.FINGERPRINT);
        alSystemInfo.add("HARDWARE: " + Build.HARDWARE);
        alSystemInfo.add("MANUFACTURER: " + Build.MANUFACTURER);
        alSystemInfo.add("MODEL: " + Build.MODEL);
        alSystemInfo.add("PRODUCT: " + Build.PRODUCT);
        alSystemInfo.add("TAGS: " + Build.TAGS);
        alSystemInfo.add("TYPE: " + Build.TYPE);
        alSystemInfo.add("USER: " + Build.USER);
        alSystemInfo.add("VERSION.CODENAME: " + Build.VERSION.CODENAME);
        alSystemInfo.add("VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL);
        alSystemInfo.add("VERSION.RELEASE: " + Build.VERSION.RELEASE);
        alSystemInfo.add("VERSION.SDK_INT: " + Build.VERSION.SDK_INT);

        alSystemInfo.add("=============================");
        alSystemInfo.add("SQLite version: " + databaseHandler.selectSQLiteVersion());

        alSystemInfo.add("=============================");
        // Each logger entry adds two lines: a "type: date" header, then its value.
        ArrayList<TLogger> alLog = databaseHandler.selectListOfLogger(" ");
        for (int i = 0; i < alLog.size(); i++) {
            alSystemInfo.add(alLog.get(i).getType() + ": " + alLog.get(i).getDate());
            alSystemInfo.add(alLog.get(i).getValue());
        }

        // Both temporary files share the external folder, and writeArrayListToFile overwrites
        // files left from an earlier call.
        String sLoggerFile = FileIO.getExternalDir(context) + File.separator + "logger.log";
        writeArrayListToFile(sLoggerFile, alSystemInfo);

        String sLogcatFile = FileIO.getExternalDir(context) + File.separator + "logcat.log";
        writeArrayListToFile(sLogcatFile, Logger.readLogcat(context, null));

        ArrayList<String> alAttachment = new ArrayList<>();
        alAttachment.add(sLoggerFile);
        alAttachment.add(sLogcatFile);
        Utils.zip(alAttachment, zipFileLocation, null);

        // Deletion results are ignored; these lines run only if zipping returned without an
        // exception.
        new File(sLoggerFile).delete();
        new File(sLogcatFile).delete();
    }

    /**
     * Writes one line per row: column values trimmed and joined by "|", with the row date appended
     * when present, followed by any child rows between "<childitem>" and "</childitem>" lines. The
     * column count comes from the list's column properties, so each row and child must hold at
     * least that many items.
     */
    public void exportList(Context context, final TList tList, String folder) throws Exception {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
        String ext = ".txt";
        String sExportFile = folder + File.separator + tList.getName() + ext;
        int iCountColumn = databaseHandler.selectListOfColumnProp(tList.getId()).size();

        ArrayList<String> listToSave = new ArrayList<>();
        ArrayList<TRowItem> alListOfRowItem = databaseHandler.selectListOfRowItem(tList, 0, null);
        // With auto-sort, rows order by the first column's text using case-sensitive
        // String.compareTo; otherwise by their stored sortId.
        if (tList.getAutoSort()) {
            Collections.sort(alListOfRowItem, (TRowItem o1, TRowItem o2) ->
                o1.getAlItem().get(0).getValue().compareTo(o2.getAlItem().get(0).getValue())
            );
        } else {
            Collections.sort(alListOfRowItem, (TRowItem o1, TRowItem o2) ->
                Integer.valueOf(o1.getSortId()).compareTo(o2.getSortId())
            );
        }
        for (int i = 0; i < alListOfRowItem.size(); i++) {
            StringBuilder sbLine = new StringBuilder();

            // Example: values " a " and "b" with a date give "a|b|" plus the formatted date; a row
            // without a date gives just "a|b".
            for (int j = 0; j < iCountColumn; j++) {
                if (j > 0) {
                    sbLine.append("|");
                }

                sbLine.append(alListOfRowItem.get(i).getAlItem().get(j).getValue().trim());
            }

            if (alListOfRowItem.get(i).getDate() != null) {
                sbLine.append("|");
                sbLine.append(Globals.formatDateToString(alListOfRowItem.get(i).getDate()));
            }

            listToSave.add(sbLine.toString());

            if (alListOfRowItem.get(i).getAlChildItem().size() > 0) {
                for (int iii = 0; iii < alListOfRowItem.get(i).getAlChildItem().size(); iii++) {
                    // Children are sorted by the same rule as their parent rows, using each
                    // child's first item for the text or sortId.
                    Collections.sort(alListOfRowItem.get(i).getAlChildItem(), (alChildItemX1, alChildItemX2) -> {
                        if (tList.getAutoSort()) {
                            return alChildItemX1.get(0).getValue().compareTo(
                                alChildItemX2.get(0).getValue()
                            );
                        } else {
                            return Integer.valueOf(alChildItemX1.get(0).getSortId()).compareTo(
                                alChildItemX2.get(0).getSortId()
                            );
                        }
                    });
                }

                listToSave.add("<childitem>");
                for (int ii = 0; ii < alListOfRowItem.get(i).getAlChildItem().size(); ii++) {
                    StringBuilder sbChild = new StringBuilder();
                    for (int j = 0; j < iCountColumn; j++) {
                        if (j > 0) {
                            sbChild.append("|");
                        }

                        sbChild.append(alListOfRowItem.get(i).getAlChildItem().get(ii).get(j).getValue().trim());
                    }

                    listToSave.add(sbChild.toString());
                }
                listToSave.add("</childitem>");
            }
        }

        // The file is named after the list in the given folder and replaces any file of that name.
        writeArrayListToFile(sExportFile, listToSave);
    }

    /**
     * Returns the primary entry of getExternalFilesDirs, creating it if absent, with any trailing
     * separator stripped so callers can append File.separator themselves. Returns an empty string
     * when that entry is null, e.g. when external storage is unavailable.
     */
    public static String getExternalDir(Context context) {

        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (files[0] != null) {
            if (!files[0].exists()) {
                files[0].mkdirs();
            }

            String result;
            if (files[0].toString().endsWith(File.separator)) {
                result = files[0].toString().substring(0, files[0].toString().length() - 1);
            } else {
                result = files[0].toString();
            }

            return result;
        } else {
            return "";
        }

    }

    /**
     * Reads only the first line and returns true only when there is none, which is the case for an
     * empty file; any file with content returns false.
     */
    public static boolean isBinaryFile(String path) throws Exception {
        BufferedReader b = new BufferedReader(new FileReader(path));
        String line = b.readLine();
        b.close();

        return line == null;
    }

    public static boolean isDirWritable(String destFolder) {
        File file = new File(destFolder);

        // File.canWrite also returns false when the path does not exist.
        return file.canWrite();
    }

    public static boolean isImageFile(String path) {
        // Decodes the whole image just to test it; BitmapFactory returns null for anything it
        // cannot decode.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap != null;
    }

    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean isValidZipFile(String cprFile) throws Exception {
        ZipFile zipFile = new ZipFile(cprFile);
        // Uses zip4j's header check; an unreadable or missing file yields false or a ZipException.
        return zipFile.isValidZipFile();
    }

    /**
     * Overwrites the database file with the copy bundled as an asset named db_name, replacing any
     * existing data.
     */
    public void loadInitialDb(Context context) throws Exception {
        AssetManager am = context.getAssets();
        String sessionsDbPath = context.getDatabasePath(context.getString(R.string.db_name)).toString();

        File sessionDataDb = context.getDatabasePath(context.getString(R.string.db_name));
        if (!sessionDataDb.exists()) {
            Objects.requireNonNull(sessionDataDb.getParentFile()).mkdirs();
        }
        OutputStream myOutput = new FileOutputStream(sessionsDbPath);
        byte[] buffer = new byte[100];
        int length;
        InputStream is = am.open(context.getString(R.string.db_name));
        try {
            while ((length = is.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            is.close();
            myOutput.close();
        }
    }

    /**
     * Reads with the platform default charset and skips empty lines, so an empty file gives an
     * empty list and line positions are not preserved.
     */
    public ArrayList<String> readFile(String sSourceFilePath) throws Exception {
        ArrayList<String> result = new ArrayList<>();
        String line;
        File file = new File(sSourceFilePath);

        FileInputStream fis = new FileInputStream(file);
        BufferedReader in = new BufferedReader(new InputStreamReader(fis), Globals.FILE_BUFFER_SIZE);
        try {
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    result.add(line);
                }
            }
        } finally {
            in.close();
            fis.close();
        }

        return result;
    }

    /**
     * Same line rules as readFile, applied to a file bundled in the app's assets.
     */
    public ArrayList<String> readFileFromAsset(Context context, String fileName) throws IOException {
        ArrayList<String> result = new ArrayList<>();
        String line;

        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)), Globals.FILE_BUFFER_SIZE);
        try {
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty())
                    result.add(line);
            }
        } finally {
            in.close();
        }

        return result;
    }

    public boolean renameFile(String sSourceFilePath, String sDestFilePath) {
        File from = new File(sSourceFilePath);
        File to = new File(sDestFilePath);

        // File.renameTo reports failure through its return value rather than an exception; moving
        // across file systems can fail.
        return from.renameTo(to);
    }

    /**
     * Saves the current database to "<db_name>_tmp", then picks the input by exact file name:
     * "<db_name>.cpr" is gunzipped, a name equal to db_name is copied raw, and any other name
     * writes nothing and returns false. The saved copy is put back whenever the flag stays false
     * and is always deleted.
     */
    public boolean restore(Context context, File cprFile) throws IOException {
        boolean backupProRestoredInPro = false;
        String sCprFile = context.getString(R.string.db_name) + ".cpr";

        FileInputStream fis = null;
        GZIPInputStream zis = null;
        FileOutputStream out = null;
        String sDbTmp = context.getString(R.string.db_name) + "_tmp";
        File dbFile;

        byte[] buffer = new byte[1024];

        try {
            dbFile = context.getDatabasePath(context.getString(R.string.db_name));

            // Taken before any write, so the finally block can return the previous database after
            // a failed or skipped restore.
            copyFile(dbFile, context.getDatabasePath(sDbTmp));

            if (sCprFile.equals(cprFile.getName())) {
                zis = new GZIPInputStream(new FileInputStream(cprFile));
                out = new FileOutputStream(dbFile);
                int len;
                // Decompressed bytes overwrite the database in place; a corrupt archive throws
                // here, leaving the flag false.
                while ((len = zis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }

                backupProRestoredInPro = true;
            } else if (context.getString(R.string.db_name).equals(cprFile.getName())) {
                fis = new FileInputStream(cprFile);
                out = new FileOutputStream(dbFile);

                // Plain copies go byte by byte until the -1 end marker.
                int data = fis.read();
                while (data != -1) {
                    out.write(data);
                    data = fis.read();
                }

                backupProRestoredInPro = true;
            }
        } finally {
            // put the previous database back unless the restore went through
            if (!backupProRestoredInPro) {
                // Also runs when an exception escaped mid-write, replacing a half-written database
                // with the saved copy before the exception propagates.
                copyFile(
                        context.getDatabasePath(sDbTmp),
                        context.getDatabasePath(context.getString(R.string.db_name))
                );
            }

            if (zis != null) {
                zis.close();
            }
            if (fis != null) {
                fis.close();
            }
            if (out != null) {
                out.close();
            }

            // Runs after a successful restore as well as after a rollback; the delete result is
            // ignored.
            context.getDatabasePath(sDbTmp).delete();
        }

        return backupProRestoredInPro;
    }

    /**
     * Writes each element followed by the line separator in UTF-8, replacing any existing file.
     * Only opening the file throws here, since PrintWriter reports later write errors only through
     * checkError.
     */
    public static void writeArrayListToFile(String path, ArrayList<String> list) throws IOException {
        PrintWriter writer = new PrintWriter(path, "UTF-8");
        for (int i = 0; i < list.size(); i++) {
            writer.println(list.get(i));
        }
        writer.close();
    }

}
