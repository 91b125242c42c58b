/*
 * Owns the SQLite schema and every query of the app behind one shared SQLiteOpenHelper, reached
 * through getInstance. Methods get their connection from db(), which returns the connection being
 * created or upgraded while onCreate or onUpgrade run and the helper's writable connection
 * otherwise. Changes that touch several tables run through transaction, which commits only when
 * the job returns normally. After row changes, refreshCounters recomputes the cached row counts on
 * the list, and alarm forwards row dates to Globals so that notifications follow deletes, undos,
 * checks and copies. Crypto encrypts and decrypts item values of password lists when the caller
 * passes a password.
 */
package com.garvavo.android.liman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The app's single SQLite database at schema 20: lists with their columns, categories, rows,
 * items and child items, the preferences and the logger. Lists and rows are deleted softly
 * (delete_flag) so they can be restored, and values of password lists are stored encrypted with the
 * plain password that the caller passes. Database errors surface as android.database.SQLException.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper: a file with a lower stored version goes through onUpgrade, a new
     * file through onCreate. Raising it needs a matching step in UpgradeDB and a matching SCHEMA,
     * because onCreate builds the final schema directly and never runs the upgrade path.
     */
    static final int DATABASE_VERSION = 20;

    /**
     * Preference rows written by onCreate; each starts with the value of defaultPreference.
     */
    private static final String[] PREFERENCES = {"AQUOTE_FONT_SIZE", "AQUOTE_LIST", "AQUOTE_TEXT_COLOR",
            "AQUOTE_UPDATE_INTERVAL", "AUTOBACKUP", "AUTOSORT", "BACKUP_DIR", "EMAIL_ACCOUNT", "EMAIL_PASSWORD",
            "EMAIL_SEND_TO", "EXPORT_DIR", "EXPORT_SEPARATOR", "FONT_SIZE", "NOTIFICATION_SOUND_FILENAME",
            "NOTIFICATION_SOUND_URI", "SWIPE_DELETE", "TOOLS_ENABLE_SCREENSHOTS", "TRANSLATE_SRC_LANGUAGE",
            "TRANSLATE_TGT_LANGUAGE", "UNDO_LIMIT", "VERSION_NAME"};

    /**
     * The schema that UpgradeDB leaves at version 20, plus category, which it never changes.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS migrate_secure_list(_id INTEGER PRIMARY KEY NOT NULL, " +
                    "list_id INTEGER NOT NULL, migrated INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS list(_id INTEGER PRIMARY KEY NOT NULL, autosort INTEGER NOT NULL, " +
                    "checkbox INTEGER NOT NULL, delete_date INTEGER, delete_flag INTEGER NOT NULL, " +
                    "editable INTEGER NOT NULL, expandable INTEGER NOT NULL, name TEXT NOT NULL, " +
                    "number_of_row INTEGER NOT NULL, number_of_unchecked_rowitem INTEGER NOT NULL, password TEXT, " +
                    "search_index TEXT NOT NULL, sortid NUMBER, swipe_delete INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS category(_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, " +
                    "fk_list INTEGER NOT NULL, FOREIGN KEY(fk_list) REFERENCES list(_id) ON DELETE CASCADE)",
            "CREATE TABLE IF NOT EXISTS column_prop(_id INTEGER PRIMARY KEY NOT NULL, " +
                    "apply_to_childitem INTEGER NOT NULL, column_number INTEGER NOT NULL, header TEXT, " +
                    "text_color INTEGER NOT NULL, typeface INTEGER NOT NULL, underline INTEGER NOT NULL, " +
                    "width_pixel INTEGER, width_weight REAL, fk_list INTEGER NOT NULL, " +
                    "FOREIGN KEY(fk_list) REFERENCES list(_id) ON DELETE CASCADE)",
            "CREATE TABLE IF NOT EXISTS rowitem(_id INTEGER NOT NULL, fk_category INTEGER, fk_list INTEGER NOT NULL, " +
                    "attachment TEXT, cbstate TEXT, date INTEGER, delete_date INTEGER, delete_flag INTEGER, " +
                    "sortid INTEGER, FOREIGN KEY(fk_category) REFERENCES category(_id), " +
                    "FOREIGN KEY(fk_list) REFERENCES list(_id) ON DELETE CASCADE, PRIMARY KEY(_id))",
            "CREATE TABLE IF NOT EXISTS item(_id INTEGER PRIMARY KEY NOT NULL, column_number INTEGER NOT NULL, " +
                    "rating INTEGER, text_color INTEGER NOT NULL, typeface INTEGER NOT NULL, " +
                    "underline INTEGER NOT NULL, value TEXT NOT NULL, fk_rowitem INTEGER NOT NULL, " +
                    "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE)",
            "CREATE TABLE IF NOT EXISTS childitem(_id INTEGER NOT NULL, column_number INTEGER NOT NULL, " +
                    "rating INTEGER, row_number INTEGER NOT NULL, sortid INTEGER, text_color INTEGER NOT NULL, " +
                    "typeface INTEGER NOT NULL, underline INTEGER NOT NULL, value TEXT NOT NULL, " +
                    "fk_rowitem INTEGER NOT NULL, " +
                    "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE, PRIMARY KEY(_id))",
            "CREATE TABLE IF NOT EXISTS logger(_id INTEGER PRIMARY KEY NOT NULL, date TEXT NOT NULL, " +
                    "type TEXT NOT NULL, value TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS preference(_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL UNIQUE, " +
                    "value TEXT)"
    };

    /**
     * rowitem.cbstate has TEXT affinity and holds '0' or '1'.
     */
    private static final String CHECKED = "IFNULL(cbstate, '0') = '1'";
    /**
     * Restricts a statement on item or childitem to the rows of one list (bound as the last ?).
     */
    private static final String OF_LIST = "fk_rowitem IN (SELECT _id FROM rowitem WHERE fk_list = ?)";

    /**
     * The shared helper, guarded by the class lock of the synchronized getInstance and reopen
     * methods; it is replaced only when a different application context arrives.
     */
    private static DatabaseHandler sInstance;

    /**
     * Application context, used for string resources, handed to UpgradeDB, and cast to Globals in
     * alarm, so it has to be the app's Globals application object.
     */
    private final Context mCtx;
    /**
     * The database handed to onCreate/onUpgrade while they run. Logger and Globals call back into
     * this class during an upgrade, when getWritableDatabase would be called recursively.
     */
    private SQLiteDatabase mOpeningDb;

    /**
     * The file name comes from R.string.db_name; the null factory gives the default cursors.
     */
    private DatabaseHandler(Context appContext) {
        super(appContext, appContext.getString(R.string.db_name), null, DATABASE_VERSION);
        mCtx = appContext;
        // FileIO backs up and restores the main file only, so nothing may stay in a -wal file.
        setWriteAheadLoggingEnabled(false);
    }

    /**
     * One instance per application. Once it exists the argument is not needed, so a null context is
     * accepted then.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        // Reducing the argument to the application context keeps no activity alive inside the
        // singleton; a null argument stays null and matches any existing instance.
        final Context appContext = context == null ? null : context.getApplicationContext();
        // A new helper is built when none exists or when a non-null application context differs
        // from the stored one; the old helper is closed first so that its connection does not stay
        // open beside the new one.
        if (sInstance == null || (appContext != null && sInstance.mCtx != appContext)) {
            if (sInstance != null) sInstance.close();
            sInstance = new DatabaseHandler(appContext);
        }
        return sInstance;
    }

    /**
     * Called by Main right after the file is seeded. The database is opened here, so a failing
     * create or upgrade ends in Main's own error handling instead of in a later screen.
     */
    public static synchronized DatabaseHandler getInstance(Main main, Context appContext) {
        // Main stands in as the context when no application context is passed; getInstance then
        // reduces it to its application context.
        DatabaseHandler databaseHandler = getInstance(appContext != null ? appContext : main);
        // Forces SQLiteOpenHelper to open the file now, which runs onCreate or onUpgrade
        // immediately instead of on the first query of some later screen.
        databaseHandler.getWritableDatabase();
        return databaseHandler;
    }

    /**
     * After a restore replaced the file: the connection is closed and the same instance opens the
     * new file (and upgrades it) on its next use, so references held by callers stay valid.
     */
    public static synchronized void reopen(Context context) {
        // Closing is enough: SQLiteOpenHelper opens the file again lazily on the next
        // getWritableDatabase, and it compares the stored version then, so a restored older file
        // is upgraded.
        getInstance(context).close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Set before any SQL runs, so that code called back during creation gets this connection
        // from db() instead of calling getWritableDatabase again.
        mOpeningDb = db;
        try {
            // Every statement uses IF NOT EXISTS, so running them against a file that already has
            // some of the tables does not fail.
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
            for (String name : PREFERENCES) {
                // INSERT OR IGNORE with the UNIQUE name column leaves a preference row that is
                // already present untouched, so only missing names get their default.
                db.execSQL("INSERT OR IGNORE INTO preference(name, value) VALUES(?, ?)",
                        new Object[]{name, defaultPreference(name)});
            }
        } finally {
            // Cleared in finally so that a failed create does not leave db() returning a
            // connection that the helper has already given up.
            mOpeningDb = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // UpgradeDB starts at schema 13 and would silently skip anything older.
        if (oldVersion < 13) {
            // Throwing here makes getWritableDatabase fail. SQLiteOpenHelper runs onUpgrade inside
            // its own transaction, so the stored version and the file stay unchanged for such an
            // old file.
            throw new SQLiteException("Database version " + oldVersion + " cannot be upgraded");
        }
        mOpeningDb = db;
        try {
            // UpgradeDB receives the old version and works through the schema steps from there to
            // 20; SQLiteOpenHelper records the new version only if this returns without an
            // exception.
            new UpgradeDB().upgrade(db, oldVersion, mCtx);
        } finally {
            mOpeningDb = null;
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    /* preferences                                                                              */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * A missing row or a NULL value answers the default, which is then stored.
     */
    public String selectPreference(String name) {
        // firstString yields null both for a missing row and for a row whose value is NULL, so
        // both cases fall through to the default.
        String value = firstString(db(), "SELECT value FROM preference WHERE name = ?", args(name));
        if (value == null) {
            value = defaultPreference(name);
            // Writing the default back means that a read can change the table: the next call finds
            // the row directly.
            updatePreference(name, value);
        }
        return value;
    }

    public void updatePreference(String name, String value) {
        final ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE on the UNIQUE name deletes an existing row and inserts a fresh one, so
        // the same call both creates and updates a preference (the row's _id changes each time).
        db().insertWithOnConflict("preference", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * ProviderAquote reads font size, text colour and update interval in this order.
     */
    public String[] selectPreferences4AQuote() {
        // Callers index the array by position, so the order of the three reads is part of the
        // contract.
        return new String[]{selectPreference("AQUOTE_FONT_SIZE"), selectPreference("AQUOTE_TEXT_COLOR"),
                selectPreference("AQUOTE_UPDATE_INTERVAL")};
    }

    /**
     * A separator is one character that is neither a letter, a digit nor white space.
     */
    public boolean isValidSeparator(String separator) {
        // For example "|" or ";" pass, while "a", "7", " ", "||", an empty string and null are
        // rejected.
        return separator != null && separator.length() == 1 && !Character.isLetterOrDigit(separator.charAt(0))
                && !Character.isWhitespace(separator.charAt(0));
    }

    /**
     * The tools screen is for support: it shows when the mail account is the support account.
     */
    public boolean isToolsAllowed() {
        // Both candidates are constants in Globals; any other stored account, including the empty
        // default, gives false.
        final String account = selectPreference("EMAIL_ACCOUNT");
        return account.equals(Globals.SUPPORT_EMAIL) || account.equals(Globals.SUPPORT_USER);
    }

    public String selectSQLiteVersion() {
        // Reports the version of the SQLite library that backs this connection, not the schema
        // version.
        return firstString(db(), "SELECT sqlite_version()", null);
    }

    /**
     * The default for each preference name; resource strings come from mCtx, so defaults such as
     * the colour name and the notification sound label follow the app's language.
     */
    private String defaultPreference(String name) {
        switch (name) {
            case "AQUOTE_FONT_SIZE":
            case "FONT_SIZE":
                return Globals.FONT_MEDIUM;
            case "AQUOTE_LIST":
            case "AUTOBACKUP":
            case "SWIPE_DELETE":
            case "TOOLS_ENABLE_SCREENSHOTS":
                return "0";
            case "AQUOTE_TEXT_COLOR":
                return mCtx.getString(R.string.lt_color_black);
            case "AQUOTE_UPDATE_INTERVAL":
                return "5";
            case "AUTOSORT":
                return "1";
            case "EXPORT_SEPARATOR":
                return Globals.SEPARATOR;
            case "NOTIFICATION_SOUND_FILENAME":
                return mCtx.getString(R.string.lt_default);
            case "NOTIFICATION_SOUND_URI":
                // The system's default notification sound, stored as its URI string like any other
                // preference value.
                return Settings.System.DEFAULT_NOTIFICATION_URI.toString();
            case "TRANSLATE_SRC_LANGUAGE":
                return "en";
            case "TRANSLATE_TGT_LANGUAGE":
                return "de";
            case "UNDO_LIMIT":
                return "100";
            default:
                // directories, mail settings, and VERSION_NAME (empty until the first run is done)
                return Globals.EMPTY;
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    /* lists                                                                                    */
    /* ---------------------------------------------------------------------------------------- */

    public ArrayList<TList> selectListOfList() {
        // There is no ORDER BY, so the lists come back in whatever order SQLite returns them; the
        // manual order is in the sortid field of each TList.
        return selectLists("delete_flag = 0", null);
    }

    public ArrayList<TList> selectListOfUnsecuredLists() {
        // IFNULL makes a NULL password and an empty password both count as unprotected.
        return selectLists("delete_flag = 0 AND IFNULL(password, '') = ''", null);
    }

    /**
     * ProviderAquote reads values without a password, so only unprotected lists qualify.
     */
    public ArrayList<TList> selectListOfListForAQuote() {
        return selectListOfUnsecuredLists();
    }

    public ArrayList<TList> selectListOfUndoMain() {
        // selectLists appends the string after WHERE, so the fragment can carry its own ORDER BY;
        // the most recently deleted list comes first.
        return selectLists("delete_flag = 1 ORDER BY delete_date DESC", null);
    }

    /**
     * Any list, deleted or not; an empty TList (id 0) when there is none.
     */
    public TList selectListWithId(int listId) {
        return firstList(selectLists("_id = ?", args(listId)));
    }

    /**
     * Only lists that are not deleted, so the name of a deleted list can be used again.
     */
    public TList selectListWithName(String name) {
        return firstList(selectLists("delete_flag = 0 AND name = ?", args(name)));
    }

    public TList selectListWithItemId(int itemId) {
        // When no item has that id, the subquery yields NULL, "_id = NULL" matches nothing, and
        // firstList answers an empty TList.
        return firstList(selectLists("_id = (SELECT r.fk_list FROM rowitem r JOIN item i ON i.fk_rowitem = r._id " +
                "WHERE i._id = ?)", args(itemId)));
    }

    public TList selectListWithRowItemId(int rowItemId) {
        return firstList(selectLists("_id = (SELECT fk_list FROM rowitem WHERE _id = ?)", args(rowItemId)));
    }

    public boolean isDuplicateList(int listId, String name) {
        // The list's own id is excluded, so saving a list under its current name is not a
        // duplicate; deleted lists are ignored, in line with selectListWithName.
        return firstInt(db(), "SELECT _id FROM list WHERE delete_flag = 0 AND name = ? AND _id != ?",
                args(name, listId)) != null;
    }

    /**
     * Stores the list with its default category and returns its id, or -1. Its columns are
     * stored by the caller through updateColumnProp.
     */
    public int insertList(TList list) {
        // The transaction keeps the list row and its default category together: if one insert
        // fails, neither stays.
        return transaction(db -> insertList(db, list));
    }

    /**
     * Only the settings are written; sortid, the delete state and the counters are left as stored,
     * and the counters are then recomputed from the rows.
     */
    public void updateList(TList list) {
        final ContentValues values = new ContentValues();
        values.put("autosort", list.getAutoSort() ? 1 : 0);
        values.put("checkbox", list.getCheckbox() ? 1 : 0);
        values.put("editable", list.getEditable() ? 1 : 0);
        values.put("expandable", list.getExpandable() ? 1 : 0);
        values.put("name", list.getName());
        values.put("password", list.getPassword());
        values.put("search_index", list.getSearchIndex() == null ? Globals.SEARCH_INDEX_NONE : list.getSearchIndex());
        values.put("swipe_delete", list.getSwipeDelete() ? 1 : 0);
        db().update("list", values, "_id = ?", args(list.getId()));
        // the unchecked count follows a change of the checkbox setting
        refreshCounters(db(), list.getId());
    }

    public void updateListValues(int listId, int numberOfRow, int numberOfUncheckedRowItem) {
        // Overwrites both counters with the caller's numbers; the next refreshCounters for this
        // list replaces them with counted values.
        db().execSQL("UPDATE list SET number_of_row = ?, number_of_unchecked_rowitem = ? WHERE _id = ?",
                new Object[]{numberOfRow, numberOfUncheckedRowItem, listId});
    }

    public void updateListDecreaseUnchecked(int id) {
        // MAX(0, ...) keeps the count from going below zero: a count of 0 stays 0 instead of
        // becoming -1.
        db().execSQL("UPDATE list SET number_of_unchecked_rowitem = MAX(0, number_of_unchecked_rowitem - 1) " +
                "WHERE _id = ?", new Object[]{id});
    }

    public void updateMainListWithSortId(ArrayList<TList> lists) {
        // One transaction for the whole reorder, so either every list gets its new sortid or none
        // does.
        transaction(db -> {
            for (TList list : lists) {
                db.execSQL("UPDATE list SET sortid = ? WHERE _id = ?", new Object[]{list.getSortId(), list.getId()});
            }
            return null;
        });
    }

    /**
     * toUndo keeps the list for ListUndoMain (within UNDO_LIMIT) and cancels its alarms; otherwise
     * the list and everything it owns is removed.
     */
    public void deleteList(int listId, boolean toUndo) {
        transaction(db -> {
            if (toUndo) {
                // delete_date holds milliseconds and decides which deleted lists are the newest
                // ones kept for undo.
                db.execSQL("UPDATE list SET delete_flag = 1, delete_date = ? WHERE _id = ?",
                        new Object[]{System.currentTimeMillis(), listId});
                // Only rows with a date can have an alarm, so only those are cancelled; the rows
                // themselves stay.
                for (int rowItemId : ids(db, "SELECT _id FROM rowitem WHERE fk_list = ? AND date IS NOT NULL", args(listId))) {
                    alarm(rowItemId, null);
                }
                // The deleted lists are ordered newest first, and OFFSET skips the first
                // UNDO_LIMIT of them; LIMIT -1 means no limit in SQLite, so every older one is
                // purged. With a limit of 100 and 101 deleted lists, only the oldest goes; _id
                // DESC breaks ties between equal dates.
                for (int oldListId : ids(db, "SELECT _id FROM list WHERE delete_flag = 1 " +
                        "ORDER BY delete_date DESC, _id DESC LIMIT -1 OFFSET ?", args(undoLimit()))) {
                    purgeList(db, oldListId);
                }
            } else {
                // Without undo the list is removed at once, including its rows, categories and
                // columns.
                purgeList(db, listId);
            }
            return null;
        });
    }

    /**
     * Only the id of the passed list is used: ListUndoMain keeps its selection in the checkbox
     * field. A list whose name was taken meanwhile gets a unique name.
     */
    public void undoList(TList list) {
        transaction(db -> {
            // A null name means the id does not exist, and the undo ends without changes.
            final String name = firstString(db, "SELECT name FROM list WHERE _id = ?", args(list.getId()));
            if (name == null) return null;
            db.execSQL("UPDATE list SET delete_flag = 0, delete_date = NULL, name = ? WHERE _id = ?",
                    new Object[]{uniqueName(db, name), list.getId()});
            // Must run after the flag is cleared: rearmAlarms only picks rows of lists whose
            // delete_flag is 0.
            rearmAlarms(db, "r.fk_list = ?", list.getId());
            return null;
        });
    }

    /**
     * Copies settings, columns, categories and the rows that are not deleted into a new list with a
     * unique name, and returns its id.
     */
    public int copyList(int listId) {
        return transaction(db -> {
            // selectListWithId uses db(), which returns the same connection, so the read sees the
            // state inside this transaction.
            final TList list = selectListWithId(listId);
            // The name is made unique before insertList, which also gives the copy the next sortid
            // and its own default category.
            list.setName(uniqueName(db, list.getName()));
            final int newListId = insertList(db, list);
            // INSERT ... SELECT copies every column property in one statement, with the new list
            // id bound in place of fk_list.
            db.execSQL("INSERT INTO column_prop(apply_to_childitem, column_number, header, text_color, typeface, " +
                    "underline, width_pixel, width_weight, fk_list) SELECT apply_to_childitem, column_number, header, " +
                    "text_color, typeface, underline, width_pixel, width_weight, ? FROM column_prop WHERE fk_list = ?",
                    new Object[]{newListId, listId});
            // The default category is skipped because insertList has already created it for the
            // new list; copying it would give the new list two " " categories.
            db.execSQL("INSERT INTO category(name, fk_list) SELECT name, ? FROM category WHERE fk_list = ? AND name != ?",
                    new Object[]{newListId, listId, Globals.DEFAULT_CATEGORY});
            // copyRows also refreshes the counters of the new list, so the values taken from the
            // source TList are replaced by counted ones.
            copyRows(db, listId, newListId);
            return newListId;
        });
    }

    /**
     * Copies the rows of the source list into the target list and returns the target's id. The
     * source list stays as it is.
     */
    public int mergeList(int sourceListId, String targetListName) {
        return transaction(db -> {
            // An unknown target name gives an empty TList, and existingList throws, which rolls
            // the whole merge back.
            final int targetListId = existingList(selectListWithName(targetListName));
            copyRows(db, sourceListId, targetListId);
            return targetListId;
        });
    }

    public boolean cbChecked(int listId) {
        // True as soon as one row of the list that is not deleted is checked; CHECKED treats a
        // NULL state as unchecked.
        return firstInt(db(), "SELECT _id FROM rowitem WHERE fk_list = ? AND delete_flag = 0 AND " + CHECKED,
                args(listId)) != null;
    }

    public boolean cbExpandable(int listId) {
        // True when any row of the list that is not deleted has at least one child item.
        return firstInt(db(), "SELECT c._id FROM childitem c JOIN rowitem r ON r._id = c.fk_rowitem " +
                "WHERE r.fk_list = ? AND r.delete_flag = 0", args(listId)) != null;
    }

    /**
     * The where fragment is concatenated into the SQL, so callers pass only fixed text and put
     * every value into args.
     */
    private ArrayList<TList> selectLists(String where, String[] args) {
        final ArrayList<TList> lists = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT * FROM list WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                final TList list = new TList();
                list.setAutoSort(getInt(cursor, "autosort") != 0);
                list.setCheckbox(getInt(cursor, "checkbox") != 0);
                // getLong returns null for a NULL column, so a list that was never deleted has a
                // null delete date rather than 0.
                list.setDeleteDate(getLong(cursor, "delete_date"));
                list.setEditable(getInt(cursor, "editable") != 0);
                list.setExpandable(getInt(cursor, "expandable") != 0);
                list.setId(getInt(cursor, "_id"));
                list.setName(getString(cursor, "name"));
                list.setNumberOfRow(getInt(cursor, "number_of_row"));
                list.setNumberOfUncheckedRowItem(getInt(cursor, "number_of_unchecked_rowitem"));
                list.setPassword(getString(cursor, "password"));
                list.setSearchIndex(getString(cursor, "search_index"));
                list.setSortId(getInt(cursor, "sortid"));
                list.setSwipeDelete(getInt(cursor, "swipe_delete") != 0);
                lists.add(list);
            }
        }
        return lists;
    }

    private static TList firstList(ArrayList<TList> lists) {
        // An empty TList (id 0) instead of null, so callers can test getId() == 0 without a null
        // check.
        return lists.isEmpty() ? new TList() : lists.get(0);
    }

    /**
     * Dialogs can hand over an empty TList (id 0) when nothing was selected.
     */
    private static int existingList(TList list) {
        // SQLite hands out rowids starting at 1 for these tables, so id 0 can only mean that no
        // list was found or chosen.
        if (list.getId() == 0) {
            throw new SQLException("No such list");
        }
        return list.getId();
    }

    private int insertList(SQLiteDatabase db, TList list) {
        final ContentValues values = new ContentValues();
        values.put("autosort", list.getAutoSort() ? 1 : 0);
        values.put("checkbox", list.getCheckbox() ? 1 : 0);
        // A new or copied list always starts as not deleted, whatever the passed TList holds.
        values.put("delete_flag", 0);
        values.put("editable", list.getEditable() ? 1 : 0);
        values.put("expandable", list.getExpandable() ? 1 : 0);
        values.put("name", list.getName());
        values.put("number_of_row", list.getNumberOfRow());
        values.put("number_of_unchecked_rowitem", list.getNumberOfUncheckedRowItem());
        values.put("password", list.getPassword());
        values.put("search_index", list.getSearchIndex() == null ? Globals.SEARCH_INDEX_NONE : list.getSearchIndex());
        // new lists go to the end of the manual order
        values.put("sortid", firstInt(db, "SELECT IFNULL(MAX(sortid), -1) + 1 FROM list", null));
        values.put("swipe_delete", list.getSwipeDelete() ? 1 : 0);
        // insert returns -1 instead of throwing when the row cannot be stored; the default
        // category is then skipped and -1 is returned.
        final int listId = (int) db.insert("list", null, values);
        if (listId != -1) {
            categoryId(db, listId, Globals.DEFAULT_CATEGORY);
        }
        return listId;
    }

    /**
     * The name itself when it is free, else the name followed by " (2)", " (3)" ...
     */
    private String uniqueName(SQLiteDatabase db, String name) {
        String result = name;
        // Each candidate is checked against the lists that are not deleted; the number is always
        // appended to the original name, so with "A" and "A (2)" taken the result is "A (3)",
        // never "A (2) (2)".
        for (int i = 2; firstInt(db, "SELECT _id FROM list WHERE delete_flag = 0 AND name = ?", args(result)) != null; i++) {
            result = name + " (" + i + ")";
        }
        return result;
    }

    private void purgeList(SQLiteDatabase db, int listId) {
        // Each row goes through purgeRowItem, so its alarm is cancelled and its items and child
        // items go with it.
        for (int rowItemId : ids(db, "SELECT _id FROM rowitem WHERE fk_list = ?", args(listId))) {
            purgeRowItem(db, rowItemId);
        }
        // Rows are removed before the categories they point to, and categories and columns before
        // the list row that they point to.
        db.execSQL("DELETE FROM category WHERE fk_list = ?", new Object[]{listId});
        db.execSQL("DELETE FROM column_prop WHERE fk_list = ?", new Object[]{listId});
        // Drops any migration record of the list, so a later list that reuses the id does not
        // inherit it.
        db.execSQL("DELETE FROM migrate_secure_list WHERE list_id = ?", new Object[]{listId});
        db.execSQL("DELETE FROM list WHERE _id = ?", new Object[]{listId});
        // The preference holds the id as text, so it is compared with String.valueOf(listId);
        // AQuote is pointed at no list ("0") instead of at an id that no longer exists.
        db.execSQL("UPDATE preference SET value = '0' WHERE name = 'AQUOTE_LIST' AND value = ?",
                new Object[]{String.valueOf(listId)});
    }

    /**
     * Counts the rows that are not deleted and, for checkbox lists, the unchecked ones among them.
     */
    private static void refreshCounters(SQLiteDatabase db, int listId) {
        // Both counts come from correlated subqueries on the list's own _id; a list without
        // checkboxes gets 0 unchecked rows. For example, 5 live rows of which 2 are checked give 5
        // and 3.
        db.execSQL("UPDATE list SET " +
                "number_of_row = (SELECT count(*) FROM rowitem WHERE fk_list = list._id AND delete_flag = 0), " +
                "number_of_unchecked_rowitem = CASE WHEN checkbox = 1 THEN (SELECT count(*) FROM rowitem " +
                "WHERE fk_list = list._id AND delete_flag = 0 AND NOT " + CHECKED + ") ELSE 0 END WHERE _id = ?",
                new Object[]{listId});
    }

    private int undoLimit() {
        try {
            // The preference is stored as text; a value that does not parse falls back to 100, the
            // same as the default.
            return Integer.parseInt(selectPreference("UNDO_LIMIT"));
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    /* row items and items                                                                      */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * categoryId 0 or the id of the list's default category selects all rows.
     */
    public ArrayList<TRowItem> selectListOfRowItem(TList list, int categoryId, String password)
            throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The default category stands for "all rows": rows of other categories and rows whose
        // category is NULL are included. selectDefaultCategory may create that category as a side
        // effect.
        if (categoryId == 0 || categoryId == selectDefaultCategory(list.getId()).getId()) {
            return selectRowItems("r.fk_list = ? AND r.delete_flag = 0", args(list.getId()), password, true);
        }
        return selectRowItems("r.fk_list = ? AND r.delete_flag = 0 AND r.fk_category = ?",
                args(list.getId(), categoryId), password, true);
    }

    public ArrayList<TRowItem> selectListOfRowItemForCategoryAssign(int listId, String password)
            throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // No child rows are loaded, since assigning categories only needs the rows and their
        // items.
        return selectRowItems("r.fk_list = ? AND r.delete_flag = 0", args(listId), password, false);
    }

    public ArrayList<TRowItem> selectListOfUndoRowItem(TList list, String password)
            throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The same load as the normal row list, but for the rows flagged deleted, which the undo
        // screen offers.
        return selectRowItems("r.fk_list = ? AND r.delete_flag = 1", args(list.getId()), password, true);
    }

    /**
     * Rows of all unprotected lists, each with its list name, for the search over all lists.
     */
    public ArrayList<TRowItem> selectListOfAllList() {
        // With a null password nothing is decrypted, so restricting to unprotected lists keeps
        // encrypted values out of the results.
        return selectPlainRowItems("r.delete_flag = 0 AND l.delete_flag = 0 AND IFNULL(l.password, '') = ''");
    }

    public ArrayList<TRowItem> selectListOfUncheckedRowItem() {
        // Only checkbox lists have an unchecked state that means anything, so other lists are left
        // out.
        return selectPlainRowItems("r.delete_flag = 0 AND NOT " + CHECKED + " AND l.delete_flag = 0 " +
                "AND l.checkbox = 1 AND IFNULL(l.password, '') = ''");
    }

    /**
     * An empty row with empty item lists when the id is unknown.
     */
    public TRowItem selectRowItem(TList list, int rowItemId, String password) throws Exception {
        // The list parameter is not used; the row is found by id alone, and deleted rows are found
        // too, because the where clause does not test delete_flag.
        final ArrayList<TRowItem> rowItems = selectRowItems("r._id = ?", args(rowItemId), password, true);
        if (rowItems.isEmpty()) {
            final TRowItem rowItem = new TRowItem();
            rowItem.setAlItem(new ArrayList<>());
            rowItem.setAlChildItem(new ArrayList<>());
            return rowItem;
        }
        return rowItems.get(0);
    }

    public int selectCountUndoRows(int listId) {
        // count(*) always yields one row, so firstInt never returns null here and the unboxing
        // cannot fail.
        return firstInt(db(), "SELECT count(*) FROM rowitem WHERE fk_list = ? AND delete_flag = 1", args(listId));
    }

    /**
     * Stores the row, its items and child rows in the list; the category is found by name (null
     * means the default " "), and a name the list lacks is added as a new category. Returns the
     * new row's id.
     */
    public int insertRowItem(TRowItem rowItem, TList list, String password, String categoryName) {
        return transaction(db -> {
            // A null Crypto (unprotected list or no password) makes encrypt store the values as
            // they are.
            final Crypto crypto = crypto(db, list.getId(), password);
            // rowValues resolves the category name and creates a missing category inside this
            // transaction, so a failed insert removes it again.
            final ContentValues values = rowValues(db, rowItem, list.getId(), categoryName);
            values.put("delete_flag", 0);
            values.put("fk_list", list.getId());
            // The new row goes to the end of the list's order: one past the highest sortid, or 0
            // for an empty list.
            values.put("sortid", firstInt(db, "SELECT IFNULL(MAX(sortid), -1) + 1 FROM rowitem WHERE fk_list = ?",
                    args(list.getId())));
            // insertOrThrow turns a failed insert into an exception that rolls the transaction
            // back, instead of returning -1 and going on with a row id of -1.
            final int rowItemId = (int) db.insertOrThrow("rowitem", null, values);
            for (TItem item : rowItem.getAlItem()) {
                db.insertOrThrow("item", null, itemValues(item, rowItemId, crypto));
            }
            if (rowItem.getAlChildItem() != null) {
                // The position of each child row in the outer list becomes both its row_number and
                // its sortid; the passed TChildItem objects are changed to match what is stored.
                for (int i = 0; i < rowItem.getAlChildItem().size(); i++) {
                    for (TChildItem childItem : rowItem.getAlChildItem().get(i)) {
                        childItem.setFkRowItem(rowItemId);
                        childItem.setRowNumber(i);
                        childItem.setSortId(i);
                        db.insertOrThrow("childitem", null, childItemValues(childItem, crypto));
                    }
                }
            }
            refreshCounters(db, list.getId());
            return rowItemId;
        });
    }

    /**
     * Updates the row and its items, matched by column number.
     */
    public void updateRowItem(TRowItem rowItem, String password, String categoryName) {
        transaction(db -> {
            // MAX over no rows still yields one row holding NULL, and IFNULL turns it into 0, so
            // an unknown row id gives list 0 instead of a null that would fail on unboxing.
            final int listId = firstInt(db, "SELECT IFNULL(MAX(fk_list), 0) FROM rowitem WHERE _id = ?", args(rowItem.getId()));
            final Crypto crypto = crypto(db, listId, password);
            // The update leaves fk_list, sortid and the delete state alone; only attachment, check
            // state, date and category change.
            db.update("rowitem", rowValues(db, rowItem, listId, categoryName), "_id = ?", args(rowItem.getId()));
            for (TItem item : rowItem.getAlItem()) {
                final ContentValues values = itemValues(item, rowItem.getId(), crypto);
                // An item is found by its row and column number; when none exists, for example in
                // a column added after the row was stored, it is inserted instead.
                if (db.update("item", values, "fk_rowitem = ? AND column_number = ?",
                        args(rowItem.getId(), item.getColumnNumber())) == 0) {
                    db.insertOrThrow("item", null, values);
                }
            }
            refreshCounters(db, listId);
            return null;
        });
    }

    public void updateRowItemWithSortId(ArrayList<TRowItem> rowItems) {
        transaction(db -> {
            for (TRowItem rowItem : rowItems) {
                // All sort ids are written in one transaction, so a failure leaves the previous
                // order intact.
                db.execSQL("UPDATE rowitem SET sortid = ? WHERE _id = ?", new Object[]{rowItem.getSortId(), rowItem.getId()});
            }
            return null;
        });
    }

    /**
     * Writes a value into the row's first column, as it is (the translator passes no password).
     */
    public void updateItemValue(int rowItemId, String value) {
        // Only column 0 is written, and the value is stored exactly as given.
        db().execSQL("UPDATE item SET value = ? WHERE fk_rowitem = ? AND column_number = 0", new Object[]{value, rowItemId});
    }

    /**
     * toUndo keeps the row for ListUndoRowItem (within UNDO_LIMIT per list); otherwise the row and
     * its items are removed. Its alarm is cancelled either way.
     */
    public void deleteRowItem(TList list, int rowItemId, boolean toUndo) {
        transaction(db -> {
            // The list id is read before the row is removed, because after a purge the row can no
            // longer tell which list it belonged to.
            final int listId = firstInt(db, "SELECT IFNULL(MAX(fk_list), 0) FROM rowitem WHERE _id = ?", args(rowItemId));
            if (toUndo) {
                db.execSQL("UPDATE rowitem SET delete_flag = 1, delete_date = ? WHERE _id = ?",
                        new Object[]{System.currentTimeMillis(), rowItemId});
                alarm(rowItemId, null);
                // Keeps the newest UNDO_LIMIT deleted rows of this list and purges older ones;
                // with a limit of 100 and this delete making 101, the oldest deleted row is
                // removed for good.
                for (int oldRowItemId : ids(db, "SELECT _id FROM rowitem WHERE fk_list = ? AND delete_flag = 1 " +
                        "ORDER BY delete_date DESC, _id DESC LIMIT -1 OFFSET ?", args(listId, undoLimit()))) {
                    purgeRowItem(db, oldRowItemId);
                }
            } else {
                purgeRowItem(db, rowItemId);
            }
            // Recounts with the row gone or flagged, so the list's row and unchecked counts drop.
            refreshCounters(db, listId);
            return null;
        });
    }

    /**
     * Only the id of the passed row is used: ListUndoRowItem keeps its selection in the cbState
     * field.
     */
    public void undoRowItem(TRowItem rowItem) {
        transaction(db -> {
            db.execSQL("UPDATE rowitem SET delete_flag = 0, delete_date = NULL WHERE _id = ?", new Object[]{rowItem.getId()});
            // Runs after the flag is cleared, since rearmAlarms only picks rows that are not
            // deleted; a past date gets no alarm.
            rearmAlarms(db, "r._id = ?", rowItem.getId());
            // The list is looked up from the row itself, because the passed TRowItem may carry
            // nothing but the id.
            refreshCounters(db, firstInt(db, "SELECT IFNULL(MAX(fk_list), 0) FROM rowitem WHERE _id = ?", args(rowItem.getId())));
            return null;
        });
    }

    /**
     * A checked row loses its date; the caller cancels the alarm.
     */
    public void setCbState(TList list, int rowItemId, boolean checked) {
        transaction(db -> {
            if (checked) {
                // Checking a row clears its date in the same statement, so a checked row never
                // keeps a reminder date.
                db.execSQL("UPDATE rowitem SET cbstate = '1', date = NULL WHERE _id = ?", new Object[]{rowItemId});
            } else {
                db.execSQL("UPDATE rowitem SET cbstate = '0' WHERE _id = ?", new Object[]{rowItemId});
            }
            // The counters follow the new state; in a list without checkboxes the unchecked count
            // stays 0.
            refreshCounters(db, firstInt(db, "SELECT IFNULL(MAX(fk_list), 0) FROM rowitem WHERE _id = ?", args(rowItemId)));
            return null;
        });
    }

    /**
     * Checks the rows of the category (all rows for 0 or the default); like setCbState, checked
     * rows lose their date and alarm.
     */
    public void checkAllRowItem(TList list, int categoryId) {
        transaction(db -> {
            final String where = categoryFilter(list.getId(), categoryId);
            // Alarms are cancelled before the update below clears the dates; afterwards this query
            // could no longer find the rows that had one.
            for (int rowItemId : ids(db, "SELECT _id FROM rowitem WHERE date IS NOT NULL AND " + where,
                    categoryArgs(list.getId(), categoryId))) {
                alarm(rowItemId, null);
            }
            // categoryFilter and categoryArgs decide in the same way whether the category is
            // bound, so the number of ? always matches the number of arguments.
            db.execSQL("UPDATE rowitem SET cbstate = '1', date = NULL WHERE " + where, categoryArgs(list.getId(), categoryId));
            refreshCounters(db, list.getId());
            return null;
        });
    }

    public void uncheckAllRowItem(TList list, int categoryId) {
        transaction(db -> {
            // Unchecking leaves dates as they are; dates that checking removed do not come back.
            db.execSQL("UPDATE rowitem SET cbstate = '0' WHERE " + categoryFilter(list.getId(), categoryId),
                    categoryArgs(list.getId(), categoryId));
            refreshCounters(db, list.getId());
            return null;
        });
    }

    /**
     * Used when a row is checked on the screen of unchecked rows: the date and its alarm go and the
     * row is stored as checked; that screen lowers the list's count itself.
     */
    public void resetDate(TList list, int rowItemId) {
        // Runs outside a transaction and does not refresh the counters, unlike setCbState.
        db().execSQL("UPDATE rowitem SET cbstate = '1', date = NULL WHERE _id = ?", new Object[]{rowItemId});
        alarm(rowItemId, null);
    }

    /**
     * action 25 copies the row into the target list, 53 moves it there (keeping its id and alarm).
     * Categories are matched by name, and columns the row lacks in the target get empty values.
     */
    public void copyMoveRowToList(int action, int rowItemId, TList sourceList, TList targetList) {
        transaction(db -> {
            // Throws for an empty target (id 0), which rolls back the transaction before anything
            // moves.
            final int targetListId = existingList(targetList);
            if (action == Globals.MOVE_ROW_TO_LIST) {
                // The row keeps its _id, so its items and child items follow by fk_rowitem without
                // being copied. mappedCategoryId is evaluated while building the arguments, before
                // the update, so it still sees the row's source category.
                db.execSQL("UPDATE rowitem SET fk_list = ?, fk_category = ?, sortid = " +
                        "(SELECT IFNULL(MAX(sortid), -1) + 1 FROM rowitem WHERE fk_list = ?) WHERE _id = ?",
                        new Object[]{targetListId, mappedCategoryId(db, rowItemId, targetListId), targetListId, rowItemId});
                // Adds empty items for columns of the target that the row lacks; items in columns
                // beyond the target's count stay stored.
                padColumns(db, targetListId, rowItemId, Globals.EMPTY);
            } else {
                copyRowItem(db, rowItemId, targetListId);
            }
            // Both lists are recounted: the source lost a row on a move, the target gained one
            // either way.
            refreshCounters(db, sourceList.getId());
            refreshCounters(db, targetListId);
            return null;
        });
    }

    /**
     * Loads rows with their items (ordered by column) and, when asked, their child rows; values of
     * password lists are decrypted when a password is given.
     */
    private ArrayList<TRowItem> selectRowItems(String where, String[] args, String password, boolean withChildItems)
            throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        final SQLiteDatabase db = db();
        // Insertion order keeps the ORDER BY of the query (sortid, then _id), while the id key
        // lets the later item and child item queries find their row quickly.
        final LinkedHashMap<Integer, TRowItem> rowItems = new LinkedHashMap<>();
        // Ids of rows whose list has a password while a password was given; only their values are
        // decrypted, and other values are returned as stored.
        final HashSet<Integer> encrypted = new HashSet<>();
        final Crypto crypto = new Crypto(password);
        // The join supplies the list name and password for each row and lets where fragments
        // filter on the list through the alias l.
        try (Cursor cursor = db.rawQuery("SELECT r.*, l.name AS list_name, l.password AS list_password " +
                "FROM rowitem r JOIN list l ON l._id = r.fk_list WHERE " + where + " ORDER BY r.sortid, r._id", args)) {
            while (cursor.moveToNext()) {
                final TRowItem rowItem = new TRowItem();
                rowItem.setAlItem(new ArrayList<>());
                rowItem.setAlChildItem(new ArrayList<>());
                rowItem.setAttachment(getString(cursor, "attachment"));
                // cbstate is text, so only the string "1" counts as checked; NULL and "0" both
                // give false.
                rowItem.setCbState("1".equals(getString(cursor, "cbstate")));
                rowItem.setDate(getLong(cursor, "date"));
                rowItem.setDeleteDate(getLong(cursor, "delete_date"));
                rowItem.setDeleteFlag(getInt(cursor, "delete_flag") != 0);
                rowItem.setFkCategory(getInt(cursor, "fk_category"));
                rowItem.setFkList(getInt(cursor, "fk_list"));
                rowItem.setId(getInt(cursor, "_id"));
                rowItem.setSortId(getInt(cursor, "sortid"));
                rowItem.set__listname(getString(cursor, "list_name"));
                rowItems.put(rowItem.getId(), rowItem);
                final String listPassword = getString(cursor, "list_password");
                // Both the list password and the given password must be non-empty; otherwise the
                // values of a protected list come back still encrypted.
                if (listPassword != null && !listPassword.isEmpty() && password != null && !password.isEmpty()) {
                    encrypted.add(rowItem.getId());
                }
            }
        }
        // the same rows again, for their items
        final String rowsWhere = " IN (SELECT r._id FROM rowitem r JOIN list l ON l._id = r.fk_list WHERE " + where + ")";
        // The subquery repeats the where fragment with the same args in the same order, so the ?
        // placeholders bind exactly as in the row query; the column order gives each row its items
        // in column order.
        try (Cursor cursor = db.rawQuery("SELECT * FROM item WHERE fk_rowitem" + rowsWhere + " ORDER BY column_number", args)) {
            while (cursor.moveToNext()) {
                final TItem item = new TItem();
                item.setColumnNumber(getInt(cursor, "column_number"));
                item.setFkRowItem(getInt(cursor, "fk_rowitem"));
                item.setId(getInt(cursor, "_id"));
                item.setRating(getString(cursor, "rating"));
                item.setTextColor(getInt(cursor, "text_color"));
                item.setTypeFace(getInt(cursor, "typeface"));
                item.setUnderline(getInt(cursor, "underline") != 0);
                final String value = getString(cursor, "value");
                // A wrong password makes decrypt throw one of the declared security exceptions,
                // which ends the whole load.
                item.setValue(encrypted.contains(item.getFkRowItem()) ? crypto.decrypt(value) : value);
                final TRowItem rowItem = rowItems.get(item.getFkRowItem());
                if (rowItem != null) rowItem.getAlItem().add(item);
            }
        }
        if (withChildItems) {
            // The key "rowId:rowNumber" gathers the items of one child row, for example "12:0" and
            // "12:1" for two child rows of row 12.
            final HashMap<String, ArrayList<TChildItem>> childRows = new HashMap<>();
            try (Cursor cursor = db.rawQuery("SELECT * FROM childitem WHERE fk_rowitem" + rowsWhere +
                    " ORDER BY row_number, column_number", args)) {
                while (cursor.moveToNext()) {
                    final TChildItem childItem = childItem(cursor);
                    if (encrypted.contains(childItem.getFkRowItem())) {
                        childItem.setValue(crypto.decrypt(childItem.getValue()));
                    }
                    final TRowItem rowItem = rowItems.get(childItem.getFkRowItem());
                    final String key = childItem.getFkRowItem() + ":" + childItem.getRowNumber();
                    // The first item of a child row creates its group and attaches it to the row;
                    // later items of the same key only add to that group.
                    if (rowItem != null && !childRows.containsKey(key)) {
                        childRows.put(key, new ArrayList<>());
                        rowItem.getAlChildItem().add(childRows.get(key));
                    }
                    if (rowItem != null) childRows.get(key).add(childItem);
                }
            }
            for (TRowItem rowItem : rowItems.values()) {
                // The query orders by row_number, but the shown order follows sortid, which
                // updateListChildItemWithSortId renumbers; each group is non-empty, so get(0)
                // exists.
                rowItem.getAlChildItem().sort((a, b) -> Integer.compare(a.get(0).getSortId(), b.get(0).getSortId()));
            }
        }
        return new ArrayList<>(rowItems.values());
    }

    /**
     * For the screens over several lists, which only show unprotected lists.
     */
    private ArrayList<TRowItem> selectPlainRowItems(String where) {
        // Without a password decrypt is never called, so the checked exceptions are wrapped only
        // to satisfy the compiler and should not occur.
        try {
            return selectRowItems(where, null, null, false);
        } catch (GeneralSecurityException e) {
            // no password, so nothing is decrypted
            throw new SQLException(e.toString(), e);
        }
    }

    private static TChildItem childItem(Cursor cursor) {
        final TChildItem childItem = new TChildItem();
        childItem.setColumnNumber(getInt(cursor, "column_number"));
        childItem.setFkRowItem(getInt(cursor, "fk_rowitem"));
        childItem.setId(getInt(cursor, "_id"));
        childItem.setRating(getString(cursor, "rating"));
        childItem.setRowNumber(getInt(cursor, "row_number"));
        childItem.setSortId(getInt(cursor, "sortid"));
        childItem.setTextColor(getInt(cursor, "text_color"));
        childItem.setTypeFace(getInt(cursor, "typeface"));
        childItem.setUnderline(getInt(cursor, "underline") != 0);
        childItem.setValue(getString(cursor, "value"));
        return childItem;
    }

    /**
     * Holds only the fields an edit may change; callers add fk_list, sortid and delete_flag
     * themselves when inserting. A null category name stands for the default category.
     */
    private ContentValues rowValues(SQLiteDatabase db, TRowItem rowItem, int listId, String categoryName) {
        final ContentValues values = new ContentValues();
        values.put("attachment", rowItem.getAttachment());
        values.put("cbstate", rowItem.getCbState() ? "1" : "0");
        values.put("date", rowItem.getDate());
        values.put("fk_category", categoryId(db, listId, categoryName == null ? Globals.DEFAULT_CATEGORY : categoryName));
        return values;
    }

    /**
     * encrypt turns a null value into an empty string first, because item.value is NOT NULL.
     */
    private static ContentValues itemValues(TItem item, int rowItemId, Crypto crypto) throws Exception {
        final ContentValues values = new ContentValues();
        values.put("column_number", item.getColumnNumber());
        values.put("rating", item.getRating());
        values.put("text_color", item.getTextColor());
        values.put("typeface", item.getTypeFace());
        values.put("underline", item.isUnderline() ? 1 : 0);
        values.put("value", encrypt(crypto, item.getValue()));
        values.put("fk_rowitem", rowItemId);
        return values;
    }

    /**
     * Row number and sortid come from the child item as set by the caller; the value is encrypted
     * when a Crypto is given.
     */
    private static ContentValues childItemValues(TChildItem childItem, Crypto crypto) throws Exception {
        final ContentValues values = new ContentValues();
        values.put("column_number", childItem.getColumnNumber());
        values.put("rating", childItem.getRating());
        values.put("row_number", childItem.getRowNumber());
        values.put("sortid", childItem.getSortId());
        values.put("text_color", childItem.getTextColor());
        values.put("typeface", childItem.getTypeFace());
        values.put("underline", childItem.isUnderline() ? 1 : 0);
        values.put("value", encrypt(crypto, childItem.getValue()));
        values.put("fk_rowitem", childItem.getFkRowItem());
        return values;
    }

    /**
     * The default category and 0 both mean "all rows that are not deleted"; any other category
     * adds a second placeholder, which categoryArgs supplies.
     */
    private String categoryFilter(int listId, int categoryId) {
        return "fk_list = ? AND delete_flag = 0" +
                (categoryId == 0 || categoryId == selectDefaultCategory(listId).getId() ? "" : " AND fk_category = ?");
    }

    private String[] categoryArgs(int listId, int categoryId) {
        return categoryId == 0 || categoryId == selectDefaultCategory(listId).getId() ? args(listId) : args(listId, categoryId);
    }

    /**
     * The alarm is cancelled first, and child items and items are deleted before the row they
     * point to.
     */
    private void purgeRowItem(SQLiteDatabase db, int rowItemId) {
        alarm(rowItemId, null);
        db.execSQL("DELETE FROM childitem WHERE fk_rowitem = ?", new Object[]{rowItemId});
        db.execSQL("DELETE FROM item WHERE fk_rowitem = ?", new Object[]{rowItemId});
        db.execSQL("DELETE FROM rowitem WHERE _id = ?", new Object[]{rowItemId});
    }

    /**
     * Copies the source list's rows that are not deleted, in their order, to the end of the target.
     */
    private void copyRows(SQLiteDatabase db, int sourceListId, int targetListId) {
        // The source order (sortid, then _id) is kept, because each copy is appended at the
        // current end of the target.
        for (int rowItemId : ids(db, "SELECT _id FROM rowitem WHERE fk_list = ? AND delete_flag = 0 ORDER BY sortid, _id",
                args(sourceListId))) {
            copyRowItem(db, rowItemId, targetListId);
        }
        refreshCounters(db, targetListId);
    }

    /**
     * Copies one row with its items and child rows (values as stored) to the end of the target
     * list; a future date gets an alarm for the copy.
     */
    private void copyRowItem(SQLiteDatabase db, int rowItemId, int targetListId) {
        // Leaving _id out lets SQLite give the copy a new id; delete_date stays NULL, and the
        // sortid subquery places the copy after the target's current last row.
        db.execSQL("INSERT INTO rowitem(fk_category, fk_list, attachment, cbstate, date, delete_flag, sortid) " +
                "SELECT ?, ?, attachment, cbstate, date, 0, (SELECT IFNULL(MAX(sortid), -1) + 1 FROM rowitem " +
                "WHERE fk_list = ?) FROM rowitem WHERE _id = ?",
                new Object[]{mappedCategoryId(db, rowItemId, targetListId), targetListId, targetListId, rowItemId});
        // last_insert_rowid belongs to this connection, so it returns the rowitem row just
        // inserted.
        final int newRowItemId = firstInt(db, "SELECT last_insert_rowid()", null);
        db.execSQL("INSERT INTO item(column_number, rating, text_color, typeface, underline, value, fk_rowitem) " +
                "SELECT column_number, rating, text_color, typeface, underline, value, ? FROM item WHERE fk_rowitem = ?",
                new Object[]{newRowItemId, rowItemId});
        db.execSQL("INSERT INTO childitem(column_number, rating, row_number, sortid, text_color, typeface, underline, " +
                "value, fk_rowitem) SELECT column_number, rating, row_number, sortid, text_color, typeface, underline, " +
                "value, ? FROM childitem WHERE fk_rowitem = ?", new Object[]{newRowItemId, rowItemId});
        // The target may have more columns than the source; the copy gets empty items for the
        // missing ones.
        padColumns(db, targetListId, newRowItemId, Globals.EMPTY);
        // Only a date still in the future gets an alarm for the copy; past dates are copied
        // without one.
        final Long date = firstLong(db, "SELECT date FROM rowitem WHERE _id = ?", args(newRowItemId));
        if (date != null && date > System.currentTimeMillis()) {
            alarm(newRowItemId, date);
        }
    }

    /**
     * The category of the target list with the same name as the row's category (created when
     * missing); rows without a category get the default.
     */
    private int mappedCategoryId(SQLiteDatabase db, int rowItemId, int targetListId) {
        // The join yields no row when the row has no category or its category no longer exists,
        // and both cases map to the default category.
        final String name = firstString(db, "SELECT c.name FROM rowitem r JOIN category c ON c._id = r.fk_category " +
                "WHERE r._id = ?", args(rowItemId));
        return categoryId(db, targetListId, name == null ? Globals.DEFAULT_CATEGORY : name);
    }

    /**
     * Gives each row (rowItemId 0: all rows of the list) and each of its child rows an item in every
     * column of the list it lacks, with the column's style and the given value.
     */
    private static void padColumns(SQLiteDatabase db, int listId, int rowItemId, String value) {
        // Pairs every column of the list with every row (or one row) and inserts only the pairs
        // with no item yet, styled like the column. For example, in a list of three columns, a row
        // with items in columns 0 and 1 gets one new item in column 2. Deleted rows are included
        // when rowItemId is 0.
        db.execSQL("INSERT INTO item(column_number, rating, text_color, typeface, underline, value, fk_rowitem) " +
                "SELECT cp.column_number, NULL, cp.text_color, cp.typeface, cp.underline, ?, r._id " +
                "FROM column_prop cp JOIN rowitem r ON r.fk_list = cp.fk_list WHERE cp.fk_list = ? AND (? = 0 OR r._id = ?) " +
                "AND NOT EXISTS (SELECT 1 FROM item i WHERE i.fk_rowitem = r._id AND i.column_number = cp.column_number)",
                new Object[]{value, listId, rowItemId, rowItemId});
        // Child rows are rebuilt from their existing items: grouped by row and row_number with the
        // smallest sortid, each group gets the columns it lacks, carrying that row_number and
        // sortid so the new items join the same child row.
        db.execSQL("INSERT INTO childitem(column_number, rating, row_number, sortid, text_color, typeface, underline, " +
                "value, fk_rowitem) SELECT cp.column_number, NULL, ch.row_number, ch.sortid, cp.text_color, cp.typeface, " +
                "cp.underline, ?, ch.fk_rowitem FROM column_prop cp JOIN (SELECT c.fk_rowitem, c.row_number, " +
                "MIN(c.sortid) AS sortid FROM childitem c JOIN rowitem r ON r._id = c.fk_rowitem " +
                "WHERE r.fk_list = ? AND (? = 0 OR r._id = ?) GROUP BY c.fk_rowitem, c.row_number) ch " +
                "WHERE cp.fk_list = ? AND NOT EXISTS (SELECT 1 FROM childitem x WHERE x.fk_rowitem = ch.fk_rowitem " +
                "AND x.row_number = ch.row_number AND x.column_number = cp.column_number)",
                new Object[]{value, listId, rowItemId, rowItemId, listId});
    }

    /* ---------------------------------------------------------------------------------------- */
    /* child items                                                                              */
    /* ---------------------------------------------------------------------------------------- */

    public ArrayList<ArrayList<TChildItem>> selectListOfRowChildItem(int rowItemId, int columnCount, String password)
            throws Exception {
        final ArrayList<ArrayList<TChildItem>> childRows = new ArrayList<>();
        // selectRowItem ignores its list argument, so null is passed; each child row is cut to its
        // first columnCount items, which are ordered by column. With columnCount 2, a child row of
        // three items keeps two.
        for (ArrayList<TChildItem> childRow : selectRowItem(null, rowItemId, password).getAlChildItem()) {
            // subList is a view of the loaded list, so it is copied into a new ArrayList of its
            // own.
            childRows.add(new ArrayList<>(childRow.subList(0, Math.min(columnCount, childRow.size()))));
        }
        return childRows;
    }

    /**
     * -1 when the row has no child rows, so the first one gets number 0.
     */
    public int selectMaxRowNumberFromChildItem(int rowItemId) {
        // IFNULL turns "no child rows" into -1, so the caller's next row number starts at 0.
        return firstInt(db(), "SELECT IFNULL(MAX(row_number), -1) FROM childitem WHERE fk_rowitem = ?", args(rowItemId));
    }

    /**
     * Stores one child row (its items carry the row number) after the row's other child rows.
     */
    public void insertChildItem(ArrayList<TChildItem> childRow, String password) {
        transaction(db -> {
            // All items of a child row belong to the same row, so the first item's row id stands
            // for all of them.
            final int rowItemId = childRow.get(0).getFkRowItem();
            final Crypto crypto = crypto(db, listIdOfRowItem(db, rowItemId), password);
            // Every item of the new child row gets the same sortid, one past the row's highest, so
            // the new child row shows last.
            final int sortId = firstInt(db, "SELECT IFNULL(MAX(sortid), -1) + 1 FROM childitem WHERE fk_rowitem = ?",
                    args(rowItemId));
            for (TChildItem childItem : childRow) {
                childItem.setSortId(sortId);
                db.insertOrThrow("childitem", null, childItemValues(childItem, crypto));
            }
            return null;
        });
    }

    public void updateChildItem(ArrayList<TChildItem> childRow, String password) {
        transaction(db -> {
            // The row's list decides whether the values are encrypted; the row is again taken from
            // the first item.
            final Crypto crypto = crypto(db, listIdOfRowItem(db, childRow.get(0).getFkRowItem()), password);
            for (TChildItem childItem : childRow) {
                final ContentValues values = new ContentValues();
                values.put("rating", childItem.getRating());
                values.put("text_color", childItem.getTextColor());
                values.put("typeface", childItem.getTypeFace());
                values.put("underline", childItem.isUnderline() ? 1 : 0);
                values.put("value", encrypt(crypto, childItem.getValue()));
                // Items are matched by their own _id; column number, row number and sortid are
                // left unchanged.
                db.update("childitem", values, "_id = ?", args(childItem.getId()));
            }
            return null;
        });
    }

    public void deleteChildItem(ArrayList<TChildItem> childRow) {
        transaction(db -> {
            for (TChildItem childItem : childRow) {
                // Deletes only the given items; the row_number of the remaining child rows is not
                // renumbered.
                db.execSQL("DELETE FROM childitem WHERE _id = ?", new Object[]{childItem.getId()});
            }
            return null;
        });
    }

    /**
     * The child rows are stored in the order of the passed list.
     */
    public void updateListChildItemWithSortId(ArrayList<ArrayList<TChildItem>> childRows) {
        transaction(db -> {
            for (int i = 0; i < childRows.size(); i++) {
                for (TChildItem childItem : childRows.get(i)) {
                    // The position in the outer list becomes the sortid of every item of that
                    // child row, which is what selectRowItems sorts the groups by.
                    db.execSQL("UPDATE childitem SET sortid = ? WHERE _id = ?", new Object[]{i, childItem.getId()});
                }
            }
            return null;
        });
    }

    private static int listIdOfRowItem(SQLiteDatabase db, int rowItemId) {
        // IFNULL on the aggregate gives 0 for an unknown row, which crypto then treats as an
        // unprotected list.
        return firstInt(db, "SELECT IFNULL(MAX(fk_list), 0) FROM rowitem WHERE _id = ?", args(rowItemId));
    }

    /* ---------------------------------------------------------------------------------------- */
    /* columns                                                                                  */
    /* ---------------------------------------------------------------------------------------- */

    public ArrayList<TColumnProp> selectListOfColumnProp(int listId) {
        final ArrayList<TColumnProp> columnProps = new ArrayList<>();
        // Ordered by column_number, so the position in the result matches the column number as
        // long as the columns are numbered 0 to n-1.
        try (Cursor cursor = db().rawQuery("SELECT * FROM column_prop WHERE fk_list = ? ORDER BY column_number",
                args(listId))) {
            while (cursor.moveToNext()) {
                final TColumnProp columnProp = new TColumnProp();
                columnProp.setApplyToChildItem(getInt(cursor, "apply_to_childitem") != 0);
                columnProp.setColumnNumber(getInt(cursor, "column_number"));
                columnProp.setFkList(getInt(cursor, "fk_list"));
                columnProp.setHeader(getString(cursor, "header"));
                columnProp.setId(getInt(cursor, "_id"));
                columnProp.setTextColor(getInt(cursor, "text_color"));
                columnProp.setTypeFace(getInt(cursor, "typeface"));
                columnProp.setUnderline(getInt(cursor, "underline") != 0);
                columnProp.setWidthPixel(getInt(cursor, "width_pixel"));
                columnProp.setWidthWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("width_weight")));
                columnProps.add(columnProp);
            }
        }
        return columnProps;
    }

    /**
     * Stores new columns (id 0) and updates the others.
     */
    public void updateColumnProp(ArrayList<TColumnProp> columnProps) {
        transaction(db -> {
            for (TColumnProp columnProp : columnProps) {
                // Id 0 marks a column not stored yet; all others are updated in place, in the same
                // transaction.
                if (columnProp.getId() == 0) {
                    db.insertOrThrow("column_prop", null, columnValues(columnProp));
                } else {
                    db.update("column_prop", columnValues(columnProp), "_id = ?", args(columnProp.getId()));
                }
            }
            return null;
        });
    }

    public void updateColumnProp(TColumnProp columnProp) {
        // A single update outside a transaction, for changes to one column such as its width or
        // header.
        db().update("column_prop", columnValues(columnProp), "_id = ?", args(columnProp.getId()));
    }

    public void updateAllItemPropInColumn(int listId, int columnNumber, int textColor, int typeFace,
                                          boolean underline, boolean applyToChildItem) {
        transaction(db -> {
            // One argument array serves both statements: three SET values, then the column number,
            // then the list id for the ? inside OF_LIST.
            final Object[] values = {textColor, typeFace, underline ? 1 : 0, columnNumber, listId};
            db.execSQL("UPDATE item SET text_color = ?, typeface = ?, underline = ? WHERE column_number = ? AND " + OF_LIST, values);
            if (applyToChildItem) {
                db.execSQL("UPDATE childitem SET text_color = ?, typeface = ?, underline = ? WHERE column_number = ? AND "
                        + OF_LIST, values);
            }
            return null;
        });
    }

    /**
     * Inserts a column at columnNumber, shifting the others right. A copy takes the properties
     * and values of the column that was there; a new column gets a header when the list shows
     * headers, the width mode of column 0, and empty values.
     */
    public TList insertColumn(TList list, int columnNumber, boolean copy, String password) {
        return transaction(db -> {
            final int listId = list.getId();
            // Read before the shift, so index 0 still describes the list's first column when its
            // header and width mode are checked below.
            final ArrayList<TColumnProp> columnProps = selectListOfColumnProp(listId);
            // Columns at and after the insert point move right first, to free the slot. Inserting
            // at 1 into columns 0 to 2 makes 1 into 2 and 2 into 3, so a copy reads its source at
            // columnNumber + 1.
            shiftColumns(db, listId, "column_number = column_number + 1", "column_number >= ?", columnNumber);
            if (copy) {
                // Copies the properties of the shifted column back into the free slot with the new
                // number.
                db.execSQL("INSERT INTO column_prop(apply_to_childitem, column_number, header, text_color, typeface, " +
                        "underline, width_pixel, width_weight, fk_list) SELECT apply_to_childitem, ?, header, text_color, " +
                        "typeface, underline, width_pixel, width_weight, fk_list FROM column_prop " +
                        "WHERE fk_list = ? AND column_number = ?", new Object[]{columnNumber, listId, columnNumber + 1});
                // Duplicates the shifted column's items of every row of the list, deleted rows
                // included, with values as stored.
                db.execSQL("INSERT INTO item(column_number, rating, text_color, typeface, underline, value, fk_rowitem) " +
                        "SELECT ?, rating, text_color, typeface, underline, value, fk_rowitem FROM item " +
                        "WHERE column_number = ? AND " + OF_LIST, new Object[]{columnNumber, columnNumber + 1, listId});
                db.execSQL("INSERT INTO childitem(column_number, rating, row_number, sortid, text_color, typeface, " +
                        "underline, value, fk_rowitem) SELECT ?, rating, row_number, sortid, text_color, typeface, underline, " +
                        "value, fk_rowitem FROM childitem WHERE column_number = ? AND " + OF_LIST,
                        new Object[]{columnNumber, columnNumber + 1, listId});
            } else {
                final TColumnProp columnProp = new TColumnProp();
                columnProp.setColumnNumber(columnNumber);
                columnProp.setFkList(listId);
                columnProp.setTextColor(Color.BLACK);
                columnProp.setTypeFace(Typeface.NORMAL);
                // Column 0 having a header is taken as the list showing headers; the label is
                // formatted with the new column number.
                if (!columnProps.isEmpty() && columnProps.get(0).getHeader() != null) {
                    columnProp.setHeader(mCtx.getString(R.string.lt_hint_header, columnNumber));
                }
                // A pixel width on column 0 means the list uses fixed widths, so the new column
                // gets the minimum width; otherwise it gets the default weight.
                if (!columnProps.isEmpty() && columnProps.get(0).getWidthPixel() > 0) {
                    columnProp.setWidthPixel(Globals.MIN_WIDTH);
                } else {
                    columnProp.setWidthWeight(Globals.COLUMN_WEIGHT_DEFAULT_SIZE);
                }
                db.insertOrThrow("column_prop", null, columnValues(columnProp));
                // padColumns with rowItemId 0 gives every row and child row an item in the new
                // column; the empty value is encrypted once when the list is protected and a
                // password is given.
                padColumns(db, listId, 0, encrypt(crypto(db, listId, password), Globals.EMPTY));
            }
            // Returns the list as stored after the change, re-read inside the transaction.
            return selectListWithId(listId);
        });
    }

    public TList deleteColumn(TList list, int columnNumber) {
        return transaction(db -> {
            // The column's property, items and child items go first; then shiftColumns closes the
            // gap, so deleting column 1 of columns 0 to 3 renumbers 2 to 1 and 3 to 2.
            db.execSQL("DELETE FROM column_prop WHERE column_number = ? AND fk_list = ?", new Object[]{columnNumber, list.getId()});
            db.execSQL("DELETE FROM item WHERE column_number = ? AND " + OF_LIST, new Object[]{columnNumber, list.getId()});
            db.execSQL("DELETE FROM childitem WHERE column_number = ? AND " + OF_LIST, new Object[]{columnNumber, list.getId()});
            shiftColumns(db, list.getId(), "column_number = column_number - 1", "column_number > ?", columnNumber);
            return selectListWithId(list.getId());
        });
    }

    /**
     * Swaps the column with its left (Globals.MOVE_COLUMN_TO_LEFT) or right neighbour.
     */
    public void moveColumn(TList list, int columnNumber, int direction) {
        // The neighbour to swap with: one to the left for MOVE_COLUMN_TO_LEFT, one to the right
        // for any other direction.
        final int other = direction == Globals.MOVE_COLUMN_TO_LEFT ? columnNumber - 1 : columnNumber + 1;
        // Nothing happens at the edges, for example moving column 0 to the left; the column count
        // stands for the highest number plus one.
        if (other < 0 || other >= selectListOfColumnProp(list.getId()).size()) return;
        transaction(db -> {
            // The CASE swaps both columns in one statement per table: with columns 1 and 2, rows
            // with 1 become 2 and rows with 2 fall to ELSE and become 1. Bind order: CASE
            // (columnNumber, other, columnNumber), then IN (columnNumber, other).
            shiftColumns(db, list.getId(), "column_number = CASE WHEN column_number = ? THEN ? ELSE ? END",
                    "column_number IN (?, ?)", columnNumber, other, columnNumber, columnNumber, other);
            return null;
        });
    }

    /**
     * Runs the same column renumbering on column_prop, item and childitem of the list.
     */
    private static void shiftColumns(SQLiteDatabase db, int listId, String set, String where, Object... values) {
        // The list id is appended as the last argument because the list condition is the last
        // clause of each statement.
        final Object[] bindArgs = Arrays.copyOf(values, values.length + 1);
        bindArgs[values.length] = listId;
        for (String table : new String[]{"column_prop", "item", "childitem"}) {
            // column_prop belongs to the list directly, while items and child items reach it only
            // through their row.
            final String ofList = table.equals("column_prop") ? "fk_list = ?" : OF_LIST;
            db.execSQL("UPDATE " + table + " SET " + set + " WHERE " + where + " AND " + ofList, bindArgs);
        }
    }

    private static ContentValues columnValues(TColumnProp columnProp) {
        final ContentValues values = new ContentValues();
        values.put("apply_to_childitem", columnProp.isApplyToChildItem() ? 1 : 0);
        values.put("column_number", columnProp.getColumnNumber());
        values.put("header", columnProp.getHeader());
        values.put("text_color", columnProp.getTextColor());
        values.put("typeface", columnProp.getTypeFace());
        values.put("underline", columnProp.isUnderline() ? 1 : 0);
        values.put("width_pixel", columnProp.getWidthPixel());
        values.put("width_weight", columnProp.getWidthWeight());
        values.put("fk_list", columnProp.getFKList());
        return values;
    }

    /* ---------------------------------------------------------------------------------------- */
    /* categories                                                                               */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * All categories of the list, the default " " first.
     */
    public ArrayList<TCategory> selectListOfCategory(int listId) {
        // Called for its side effect: it creates the default category of a list that lacks it, so
        // that category is always in the result.
        selectDefaultCategory(listId);
        // "name != ?" is 0 for the default category and 1 for all others, and 0 sorts first, so "
        // " leads and the rest follow by name.
        return selectCategories("fk_list = ? ORDER BY name != ?, name", args(listId, Globals.DEFAULT_CATEGORY));
    }

    public ArrayList<TCategory> selectListOfCategoryForEdit(int listId) {
        // The default category is left out, since it cannot be renamed or deleted on the edit
        // screen.
        return selectCategories("fk_list = ? AND name != ? ORDER BY name", args(listId, Globals.DEFAULT_CATEGORY));
    }

    public TCategory selectCategory(int categoryId) {
        return firstCategory(selectCategories("_id = ?", args(categoryId)));
    }

    public TCategory selectCategoryByName(String name, int listId) {
        return firstCategory(selectCategories("fk_list = ? AND name = ?", args(listId, name)));
    }

    /**
     * A row without category belongs to the default category of its list.
     */
    public TCategory selectCategoryByRowId(int rowItemId) {
        final TCategory category = firstCategory(selectCategories("_id = (SELECT fk_category FROM rowitem WHERE _id = ?)",
                args(rowItemId)));
        // A row without a category (or with one that no longer exists) gets the default category
        // of its list.
        return category.getId() != 0 ? category : selectDefaultCategory(listIdOfRowItem(db(), rowItemId));
    }

    /**
     * The list's " " category, created for a list that lacks it; id 0 when there is no such list.
     */
    public TCategory selectDefaultCategory(int listId) {
        final TCategory category = new TCategory();
        category.setName(Globals.DEFAULT_CATEGORY);
        category.setFkList(listId);
        // For an unknown list, setId is never called and no category is created.
        if (firstInt(db(), "SELECT _id FROM list WHERE _id = ?", args(listId)) != null) {
            category.setId(categoryId(db(), listId, Globals.DEFAULT_CATEGORY));
        }
        return category;
    }

    /**
     * Returns the id of the new category, or of the list's category with that name.
     */
    public int insertCategory(String name, int listId) {
        // An existing name does not create a duplicate; the existing category's id comes back.
        return categoryId(db(), listId, name);
    }

    public void updateCategory(int categoryId, String name) {
        // The new name is not checked against the list's other categories.
        db().execSQL("UPDATE category SET name = ? WHERE _id = ?", new Object[]{name, categoryId});
    }

    /**
     * The category's rows are left without category.
     */
    public void deleteCategory(int categoryId) {
        transaction(db -> {
            // Rows are detached before the category is deleted, since rowitem.fk_category refers
            // to it; afterwards they count as rows of the default category.
            db.execSQL("UPDATE rowitem SET fk_category = NULL WHERE fk_category = ?", new Object[]{categoryId});
            db.execSQL("DELETE FROM category WHERE _id = ?", new Object[]{categoryId});
            return null;
        });
    }

    public void updateRowItemWithCategoryId(int rowItemId, Integer categoryId) {
        // Integer, so that passing null clears the row's category.
        db().execSQL("UPDATE rowitem SET fk_category = ? WHERE _id = ?", new Object[]{categoryId, rowItemId});
    }

    public void updateAllRowsWithCategoryId(int listId, Integer categoryId) {
        // Deleted rows keep their category; only rows that are not deleted are moved.
        db().execSQL("UPDATE rowitem SET fk_category = ? WHERE fk_list = ? AND delete_flag = 0",
                new Object[]{categoryId, listId});
    }

    private ArrayList<TCategory> selectCategories(String where, String[] args) {
        final ArrayList<TCategory> categories = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT * FROM category WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                final TCategory category = new TCategory();
                category.setFkList(getInt(cursor, "fk_list"));
                category.setId(getInt(cursor, "_id"));
                category.setName(getString(cursor, "name"));
                categories.add(category);
            }
        }
        return categories;
    }

    private static TCategory firstCategory(ArrayList<TCategory> categories) {
        // An empty TCategory instead of null, so callers test the id.
        return categories.isEmpty() ? new TCategory() : categories.get(0);
    }

    /**
     * The id of the list's category with that name, created when missing.
     */
    private static int categoryId(SQLiteDatabase db, int listId, String name) {
        // Looks up first and inserts only on a miss, so names stay unique within a list as long as
        // categories are added only here.
        final Integer id = firstInt(db, "SELECT _id FROM category WHERE fk_list = ? AND name = ?", args(listId, name));
        if (id != null) return id;
        final ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("fk_list", listId);
        return (int) db.insertOrThrow("category", null, values);
    }

    /* ---------------------------------------------------------------------------------------- */
    /* password lists                                                                           */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Re-codes every value of the list (deleted rows included) for a removed ("1"), new ("2") or
     * changed ("3") password, and stores the list's new password hash, all or nothing.
     */
    public void cryptItemsList(TList list, String oldPassword, String newPassword, String mode) {
        transaction(db -> {
            final Crypto oldCrypto = new Crypto(oldPassword);
            final Crypto newCrypto = new Crypto(newPassword);
            // The hash comes from the passed TList and is written in the same transaction as the
            // values, so the hash and the values never disagree after a commit.
            db.execSQL("UPDATE list SET password = ? WHERE _id = ?", new Object[]{list.getPassword(), list.getId()});
            for (String table : new String[]{"item", "childitem"}) {
                // Ids are collected first and each value is then read and written one by one; the
                // list id binds to the ? in OF_LIST.
                for (int id : ids(db, "SELECT _id FROM " + table + " WHERE " + OF_LIST, args(list.getId()))) {
                    String value = firstString(db, "SELECT value FROM " + table + " WHERE _id = ?", args(id));
                    // Decrypting is skipped only when a password is being set, and encrypting only
                    // when it is removed; a change does both, decrypting with the old password and
                    // encrypting with the new.
                    if (!mode.equals(Globals.CRYPT_ENCRYPT)) value = oldCrypto.decrypt(value);
                    if (!mode.equals(Globals.CRYPT_DECRYPT)) value = newCrypto.encrypt(value);
                    // A value that the old password does not decrypt throws, and transaction rolls
                    // back every value and the hash together.
                    db.execSQL("UPDATE " + table + " SET value = ? WHERE _id = ?", new Object[]{value, id});
                }
            }
            return null;
        });
    }

    /**
     * False only for a list that UpgradeDB recorded as an old secure list not yet migrated.
     */
    public boolean selectSecureListMigrated(int listId) {
        // A list with no record, or with its record marked migrated, counts as migrated.
        return firstInt(db(), "SELECT _id FROM migrate_secure_list WHERE list_id = ? AND migrated = 0", args(listId)) == null;
    }

    /**
     * Values that the password does not decrypt are taken as plain text and encrypted with it.
     */
    public void migrateSecureList(int listId, String password) {
        transaction(db -> {
            final Crypto crypto = new Crypto(password);
            for (String table : new String[]{"item", "childitem"}) {
                for (int id : ids(db, "SELECT _id FROM " + table + " WHERE " + OF_LIST, args(listId))) {
                    final String value = firstString(db, "SELECT value FROM " + table + " WHERE _id = ?", args(id));
                    try {
                        // A value that decrypts is already stored encrypted and is left alone;
                        // only the three caught exceptions mark plain text, so any other error
                        // ends the migration and rolls it back.
                        crypto.decrypt(value);
                    } catch (BadPaddingException | IllegalBlockSizeException | IllegalArgumentException e) {
                        db.execSQL("UPDATE " + table + " SET value = ? WHERE _id = ?", new Object[]{crypto.encrypt(value), id});
                    }
                }
            }
            // The mark is set in the same transaction as the values, so the list is never marked
            // while half converted.
            db.execSQL("UPDATE migrate_secure_list SET migrated = 1 WHERE list_id = ?", new Object[]{listId});
            return null;
        });
    }

    /**
     * A Crypto for the password when the list is protected and a password is given, else null
     * (values are then stored and read as they are).
     */
    private static Crypto crypto(SQLiteDatabase db, int listId, String password) {
        // The list's stored password column; an unknown list id yields null, which counts as
        // unprotected.
        final String listPassword = firstString(db, "SELECT password FROM list WHERE _id = ?", args(listId));
        if (listPassword == null || listPassword.isEmpty() || password == null || password.isEmpty()) return null;
        return new Crypto(password);
    }

    private static String encrypt(Crypto crypto, String value) throws Exception {
        // Null becomes an empty string first, because the value columns are NOT NULL.
        final String text = value == null ? Globals.EMPTY : value;
        return crypto == null ? text : crypto.encrypt(text);
    }

    /* ---------------------------------------------------------------------------------------- */
    /* alarms                                                                                   */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Sets the alarms of all future dates again (after a start, a reboot or a restore). Returns the
     * number of alarms.
     */
    public int alarmInit() {
        // "1 = 1" adds no condition of its own, so every row with a future date that is not
        // deleted, in a list that is not deleted, is armed.
        return rearmAlarms(db(), "1 = 1");
    }

    public void alarmCancel() {
        // Cancels only future dates; deleted rows and rows of deleted lists are included, since
        // cancelling an alarm that is not set changes nothing.
        for (int rowItemId : ids(db(), "SELECT _id FROM rowitem WHERE date > ?", args(System.currentTimeMillis()))) {
            alarm(rowItemId, null);
        }
    }

    /**
     * Arms the alarms of the matching rows that have a future date and are not deleted.
     */
    private int rearmAlarms(SQLiteDatabase db, String where, Object... values) {
        // The current time goes first because "r.date > ?" comes before the caller's where
        // fragment in the statement.
        final Object[] bindArgs = new Object[values.length + 1];
        bindArgs[0] = System.currentTimeMillis();
        System.arraycopy(values, 0, bindArgs, 1, values.length);
        int count = 0;
        try (Cursor cursor = db.rawQuery("SELECT r._id, r.date FROM rowitem r JOIN list l ON l._id = r.fk_list " +
                "WHERE r.delete_flag = 0 AND l.delete_flag = 0 AND r.date > ? AND " + where, args(bindArgs))) {
            while (cursor.moveToNext()) {
                // Column 0 is the row id and column 1 its date, matching the SELECT list.
                alarm(cursor.getInt(0), cursor.getLong(1));
                count++;
            }
        }
        return count;
    }

    /**
     * A null date cancels the row's alarm; a date sets it.
     */
    private void alarm(int rowItemId, Long date) {
        ((Globals) mCtx).handleAlarmAndNotification(rowItemId, date);
    }

    /* ---------------------------------------------------------------------------------------- */
    /* logger                                                                                   */
    /* ---------------------------------------------------------------------------------------- */

    public void insertLogger(TLogger logger) {
        final ContentValues values = new ContentValues();
        values.put("date", logger.getDate());
        values.put("type", logger.getType());
        values.put("value", logger.getValue());
        db().insertOrThrow("logger", null, values);
    }

    /**
     * Newest first. The spinner labels of ListLogger select all, error ("E") or info ("I") rows;
     * null, empty or " " select all.
     */
    public ArrayList<TLogger> selectListOfLogger(String type) {
        // The spinner labels are localized strings and are mapped to the stored type codes; any
        // other text is used as the type itself.
        String filter = type == null || type.trim().isEmpty() || type.equals(mCtx.getString(R.string.lt_log_type_all))
                ? null : type;
        if (type != null && type.equals(mCtx.getString(R.string.lt_log_type_error))) filter = Globals.LOG_TYPE_ERROR;
        if (type != null && type.equals(mCtx.getString(R.string.lt_log_type_info))) filter = Globals.LOG_TYPE_INFO;
        final ArrayList<TLogger> loggers = new ArrayList<>();
        // _id grows with each insert, so descending _id puts the newest entry first without
        // parsing the text dates.
        try (Cursor cursor = filter == null
                ? db().rawQuery("SELECT * FROM logger ORDER BY _id DESC", null)
                : db().rawQuery("SELECT * FROM logger WHERE type = ? ORDER BY _id DESC", args(filter))) {
            while (cursor.moveToNext()) {
                final TLogger logger = new TLogger();
                logger.setDate(getString(cursor, "date"));
                logger.setId(getInt(cursor, "_id"));
                logger.setType(getString(cursor, "type"));
                logger.setValue(getString(cursor, "value"));
                loggers.add(logger);
            }
        }
        return loggers;
    }

    public void deleteLogger() {
        // Deletes every log entry, whatever its type.
        db().execSQL("DELETE FROM logger");
    }

    public void deleteLogger(int loggerId) {
        db().execSQL("DELETE FROM logger WHERE _id = ?", new Object[]{loggerId});
    }

    /* ---------------------------------------------------------------------------------------- */
    /* import, example lists, aquote                                                            */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Reads the format FileIO.exportList writes into a new list named after the file, and returns
     * its id.
     */
    public int importListOfItemFromExport(ArrayList<String> lines, String filePath) {
        return importList(lines, new File(filePath).getName().replaceFirst("\\.txt$", ""));
    }

    public void importExampleList1FromAssetIfNotExist() {
        // The list is imported only when no list of that name exists.
        importExampleList(Globals.EXAMPLE_LIST1);
    }

    /**
     * The second example list holds idioms for AQuote, so it becomes the AQuote list when none is
     * set.
     */
    public void importExampleList2FromAssetIfNotExist() {
        // A positive id means the list was imported just now; an AQUOTE_LIST of "0" finds no list,
        // so the new list becomes the AQuote list.
        final int listId = importExampleList(Globals.EXAMPLE_LIST2);
        if (listId > 0 && selectListWithId(Integer.parseInt(selectPreference("AQUOTE_LIST"))).getId() == 0) {
            updatePreference("AQUOTE_LIST", String.valueOf(listId));
        }
    }

    /**
     * The first column's item of the position-th row (0-based, in the list's order). Past the end
     * the value is null, so the provider starts over; an empty list answers "".
     */
    public TItem selectValueForAquote(int listId, int position) {
        final TItem item = new TItem();
        // OFFSET picks the position-th row that is not deleted in the list's order; rows without
        // an item in column 0 are skipped by the join.
        try (Cursor cursor = db().rawQuery("SELECT i._id, i.value FROM rowitem r JOIN item i ON i.fk_rowitem = r._id " +
                "WHERE r.fk_list = ? AND r.delete_flag = 0 AND i.column_number = 0 ORDER BY r.sortid, r._id " +
                "LIMIT 1 OFFSET ?", args(listId, position))) {
            if (cursor.moveToFirst()) {
                item.setId(cursor.getInt(0));
                item.setValue(cursor.getString(1));
            } else if (position == 0) {
                item.setValue(Globals.EMPTY);
            }
        }
        return item;
    }

    /**
     * Imports the asset "name.txt" unless a list with that name exists; returns the new list's id
     * or 0.
     */
    private int importExampleList(String name) {
        // A list of that name that is not deleted already exists, so nothing is imported and 0 is
        // returned.
        if (selectListWithName(name).getId() != 0) return 0;
        try {
            return importList(new FileIO().readFileFromAsset(mCtx, name + ".txt"), name);
        } catch (IOException e) {
            // no such asset: nothing to import
            return 0;
        }
    }

    /**
     * Each line is a row: its values joined by "|", optionally followed by its date as
     * Globals.formatDateToString writes it; lines between "<childitem>" and "</childitem>" are the
     * child rows of the row before them. The widest line sets the number of columns.
     */
    private int importList(ArrayList<String> lines, String name) {
        // Three parallel lists with one entry per row at the same index: the values, the parsed
        // date or null, and the child rows.
        final ArrayList<String[]> rows = new ArrayList<>();
        final ArrayList<Long> dates = new ArrayList<>();
        final ArrayList<ArrayList<String[]>> childRows = new ArrayList<>();
        boolean inChildItem = false;
        // Starts at 1, so even an empty file gives a list with one column.
        int columnCount = 1;
        for (String line : lines) {
            // Marker lines only switch the child row mode and are not data.
            if (line.trim().equals(Globals.EXP_CHILDITEM_BEGIN) || line.trim().equals(Globals.EXP_CHILDITEM_END)) {
                inChildItem = line.trim().equals(Globals.EXP_CHILDITEM_BEGIN);
                continue;
            }
            // The separator is quoted so it is matched literally, and the limit -1 keeps trailing
            // empty fields, so a line ending in the separator still counts that last empty column.
            String[] values = line.split(Pattern.quote(Globals.SEPARATOR), -1);
            // Child lines before the first row have no parent and are read as ordinary rows.
            if (inChildItem && !rows.isEmpty()) {
                childRows.get(childRows.size() - 1).add(values);
            } else {
                // The last field is taken as a date only when the line has more than one field and
                // it parses completely; it is then dropped from the values.
                final Long date = values.length > 1 ? parseDate(values[values.length - 1]) : null;
                if (date != null) values = Arrays.copyOf(values, values.length - 1);
                rows.add(values);
                dates.add(date);
                childRows.add(new ArrayList<>());
            }
            // Measured after the date is dropped, and over child rows too, so a wider child row
            // widens the whole list.
            columnCount = Math.max(columnCount, values.length);
        }
        // The lambda needs an effectively final copy of the count.
        final int finalColumnCount = columnCount;
        return transaction(db -> {
            final TList list = new TList();
            // Only editable and expandable are set; the other flags keep the values of a new
            // TList.
            list.setEditable(true);
            list.setExpandable(true);
            list.setName(uniqueName(db, name));
            final int listId = insertList(db, list);
            // insertList has already created the default category, so this lookup returns its id.
            final int categoryId = categoryId(db, listId, Globals.DEFAULT_CATEGORY);
            for (int j = 0; j < finalColumnCount; j++) {
                final TColumnProp columnProp = new TColumnProp();
                columnProp.setColumnNumber(j);
                columnProp.setFkList(listId);
                columnProp.setTextColor(Color.BLACK);
                columnProp.setTypeFace(Typeface.NORMAL);
                columnProp.setWidthWeight(Globals.COLUMN_WEIGHT_DEFAULT_SIZE);
                db.insertOrThrow("column_prop", null, columnValues(columnProp));
            }
            for (int i = 0; i < rows.size(); i++) {
                final ContentValues values = new ContentValues();
                values.put("cbstate", "0");
                values.put("date", dates.get(i));
                values.put("delete_flag", 0);
                values.put("fk_category", categoryId);
                values.put("fk_list", listId);
                // The sortid follows the line order of the file, starting at 0.
                values.put("sortid", i);
                final int rowItemId = (int) db.insertOrThrow("rowitem", null, values);
                for (int j = 0; j < finalColumnCount; j++) {
                    final TItem item = new TItem();
                    item.setColumnNumber(j);
                    item.setTextColor(Color.BLACK);
                    // Rows shorter than the widest line are filled with empty values, so every row
                    // has an item in every column.
                    item.setValue(j < rows.get(i).length ? rows.get(i)[j] : Globals.EMPTY);
                    // A null Crypto stores the values as plain text; an imported list has no
                    // password.
                    db.insertOrThrow("item", null, itemValues(item, rowItemId, null));
                }
                for (int k = 0; k < childRows.get(i).size(); k++) {
                    for (int j = 0; j < finalColumnCount; j++) {
                        final TChildItem childItem = new TChildItem();
                        childItem.setColumnNumber(j);
                        childItem.setFkRowItem(rowItemId);
                        // Child row k of the row gets row number and sortid k, in file order.
                        childItem.setRowNumber(k);
                        childItem.setSortId(k);
                        childItem.setTextColor(Color.BLACK);
                        childItem.setValue(j < childRows.get(i).get(k).length ? childRows.get(i).get(k)[j] : Globals.EMPTY);
                        db.insertOrThrow("childitem", null, childItemValues(childItem, null));
                    }
                }
            }
            refreshCounters(db, listId);
            return listId;
        });
    }

    /**
     * Reads a date written by Globals.formatDateToString (same locale-dependent pattern); null
     * when the text is no such date.
     */
    private static Long parseDate(String text) {
        final String pattern;
        // The pattern depends on the default locale: US English gets month first and a 12-hour
        // clock, other English day first, and every other language dots and a 24-hour clock.
        if (Locale.getDefault().getLanguage().equals("en")) {
            pattern = Locale.getDefault().getCountry().equals("US") ? "EEE MM/dd/yyyy KK:mm a" : "EEE dd/MM/yyyy HH:mm";
        } else {
            pattern = "EEE dd.MM.yyyy HH:mm";
        }
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict parsing rejects impossible dates such as day 32, so such a field stays a value.
        simpleDateFormat.setLenient(false);
        final ParsePosition position = new ParsePosition(0);
        final Date date = simpleDateFormat.parse(text, position);
        // The date counts only if parsing used the whole text; a field that merely starts with a
        // date, or that does not parse at all, gives null.
        return date == null || position.getIndex() != text.length() ? null : date.getTime();
    }

    /* ---------------------------------------------------------------------------------------- */
    /* helpers                                                                                  */
    /* ---------------------------------------------------------------------------------------- */

    private interface Job<T> {
        /**
         * The job receives the connection whose transaction is open and may throw checked
         * exceptions such as those of Crypto.
         */
        T run(SQLiteDatabase db) throws Exception;
    }

    /**
     * Runs the job in one transaction; a checked exception (e.g. from Crypto) rolls it back and is
     * rethrown as SQLException.
     */
    private <T> T transaction(Job<T> job) {
        // All work of the job must use the db passed to it; db() returns the same connection, so
        // nested reads take part in this transaction.
        final SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            final T result = job.run(db);
            // Marked successful only after the job returns, so an exception leaves the mark unset
            // and endTransaction rolls back.
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            // Runtime exceptions, including SQLException, pass through unchanged, and only checked
            // ones are wrapped.
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.toString(), e);
        } finally {
            db.endTransaction();
        }
    }

    private SQLiteDatabase db() {
        // Read once into a local, so the null test and the return use the same value.
        final SQLiteDatabase openingDb = mOpeningDb;
        // Outside onCreate and onUpgrade this is the helper's connection, opened and upgraded on
        // first use.
        return openingDb != null ? openingDb : getWritableDatabase();
    }

    private static String[] args(Object... values) {
        // rawQuery binds only strings, so every value is turned into text; null stays null.
        final String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * Reads column 0 of every row into a list before returning, so callers can change the table
     * while looping over the ids.
     */
    private static ArrayList<Integer> ids(SQLiteDatabase db, String sql, String[] args) {
        final ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    private static Integer firstInt(SQLiteDatabase db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // No row and a NULL value both give null, so callers that unbox the result use
            // count(*) or IFNULL over an aggregate.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        }
    }

    private static Long firstLong(SQLiteDatabase db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    private static String firstString(SQLiteDatabase db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // null for no row; getString also returns null for a NULL value.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static int getInt(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query has no such column,
        // instead of reading a wrong index.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static Long getLong(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        // Checks for NULL first, so a missing date becomes null instead of 0.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
