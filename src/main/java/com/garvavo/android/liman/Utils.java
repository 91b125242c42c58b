package com.garvavo.android.liman;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static helpers for archives, copies, root detection, screenshots and snapshots of the Android
 * settings.
 */
public class Utils {
    /**
     * Snapshot files are named with this prefix and a timestamp that sorts in time order, so the
     * newest two can be picked from a directory that holds other files too.
     */
    static final String SNAPSHOT_PREFIX = "snapshot_android_settings_";
    static final String SNAPSHOT_EXT = ".txt";

    /**
     * Adds the files (folders with their content) to zipFile, creating it when it does not exist.
     * Every caller passes a null password: the archive is plain.
     */
    public static void zip(ArrayList<String> files, String zipFile, String password) throws ZipException {
        ZipFile archive = new ZipFile(zipFile);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        for (String path : files) {
            File file = new File(path);
            if (file.isDirectory()) {
                archive.addFolder(file, parameters);
            } else {
                archive.addFile(file, parameters);
            }
        }
    }

    /**
     * Extracts every entry of zipFile into destDir. Every caller passes a null password.
     */
    public static void unzip(String zipFile, String destDir, String password) throws ZipException {
        new ZipFile(zipFile).extractAll(destDir);
    }

    /**
     * Copies a Serializable object graph by writing and reading it back.
     */
    public static Object deepCopy(Object o) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(o);
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
            return ois.readObject();
        }
    }

    /**
     * True for a build signed with test keys or when an su binary is found in a usual place.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }

        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the view as name.png into the external files directory, but only while the
     * preference TOOLS_ENABLE_SCREENSHOTS is above 0. A null view or activity, a view that is not
     * laid out yet, or any error leaves it at that: nothing is thrown.
     */
    public static void takeScreenShotToFile(Activity activity, View view, String name) {
        try {
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            Context ctx = activity != null ? activity : view.getContext();
            if (Integer.parseInt(DatabaseHandler.getInstance(ctx).selectPreference("TOOLS_ENABLE_SCREENSHOTS")) <= 0) {
                return;
            }
            String dir = FileIO.getExternalDir(ctx);
            if (dir.isEmpty()) {
                return;
            }

            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(dir + File.separator + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every readable setting of Settings.System, Secure and Global as "Table.name=value",
     * one per line and sorted, into a new snapshot file in the external files directory. The names
     * are the public constants of those classes.
     */
    public static void createSnapshotOfAndroidSettings(Context ctx) throws IOException {
        ContentResolver cr = ctx.getContentResolver();
        TreeMap<String, String> settings = new TreeMap<>();

        for (Class<?> table : new Class<?>[]{Settings.System.class, Settings.Secure.class, Settings.Global.class}) {
            for (Field field : table.getFields()) {
                if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    String key = (String) field.get(null);
                    String value;
                    if (table == Settings.System.class) {
                        value = Settings.System.getString(cr, key);
                    } else if (table == Settings.Secure.class) {
                        value = Settings.Secure.getString(cr, key);
                    } else {
                        value = Settings.Global.getString(cr, key);
                    }
                    if (value != null) {
                        settings.put(table.getSimpleName() + "." + key, value.replace("\n", " "));
                    }
                } catch (Exception e) {
                    // a setting that this app may not read is left out
                }
            }
        }

        ArrayList<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            lines.add(entry.getKey() + "=" + entry.getValue());
        }

        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        FileIO.writeArrayListToFile(FileIO.getExternalDir(ctx) + File.separator + SNAPSHOT_PREFIX + stamp + SNAPSHOT_EXT, lines);
    }

    /**
     * Picks the two newest snapshot files among files and lists each setting that was changed,
     * added or removed from the older to the newer one, after a first line naming both files.
     */
    public static ArrayList<String> compareLastTwoSnapshotsOfAndroidSettings(File[] files) throws Exception {
        ArrayList<File> snapshots = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(SNAPSHOT_PREFIX) && file.getName().endsWith(SNAPSHOT_EXT)) {
                snapshots.add(file);
            }
        }
        if (snapshots.size() < 2) {
            throw new Exception("There must be at least two snapshots available to compare them.");
        }
        snapshots.sort((f1, f2) -> f1.getName().compareTo(f2.getName()));
        File older = snapshots.get(snapshots.size() - 2);
        File newer = snapshots.get(snapshots.size() - 1);

        TreeMap<String, String> before = readSnapshot(older);
        TreeMap<String, String> after = readSnapshot(newer);
        TreeSet<String> keys = new TreeSet<>(before.keySet());
        keys.addAll(after.keySet());

        ArrayList<String> result = new ArrayList<>();
        result.add(older.getName() + " -> " + newer.getName());
        for (String key : keys) {
            String oldValue = before.get(key);
            String newValue = after.get(key);
            if (oldValue == null) {
                result.add("added: " + key + " = " + newValue);
            } else if (newValue == null) {
                result.add("removed: " + key + " = " + oldValue);
            } else if (!oldValue.equals(newValue)) {
                result.add("changed: " + key + ": " + oldValue + " -> " + newValue);
            }
        }
        if (result.size() == 1) {
            result.add("No differences.");
        }
        return result;
    }

    private static TreeMap<String, String> readSnapshot(File file) throws Exception {
        TreeMap<String, String> settings = new TreeMap<>();
        for (String line : new FileIO().readFile(file.getPath())) {
            int index = line.indexOf('=');
            if (index > 0) {
                settings.put(line.substring(0, index), line.substring(index + 1));
            }
        }
        return settings;
    }
}
