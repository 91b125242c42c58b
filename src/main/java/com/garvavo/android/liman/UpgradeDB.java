/*
 * Migrates the app's SQLite database forward one schema step at a time, from the layout before
 * version 14 up to version 20. Along the way it also carries side data: attachment URIs, a
 * plain-text log file and scheduled alarms. The upgrade entry point stores the context in a field
 * and enters a switch whose cases fall through, so, starting at the step after the old version, it
 * runs every later step in ascending order. Each step leaves the tables in the shape the next one
 * reads: preferences move from a key column to name, typed lists collapse into one generic kind
 * with per-column properties, and item data is split between rowitem, item and childitem. Several
 * steps rebuild a table by renaming it, creating the new layout, copying with INSERT ... SELECT
 * and dropping the renamed copy.
 */
package com.garvavo.android.liman;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class UpgradeDB {

    /**
     * Context of the current upgrade call. upgrade assigns it before any step runs. upgrade_v17
     * reads resource strings and the files directory from it, and upgrade_v18 gets the alarm and
     * notification services and the Globals application object from it. The steps are private, so
     * they are reached only through upgrade, which keeps that order.
     */
    Context mCtx;

    /**
     * oldDbVersion is the version found on disk, and only one switch entry is chosen from it. A
     * database at version 13 runs every step from v14 to v20; one at version 18 runs only v19 and
     * v20.
     */
    public void upgrade(final SQLiteDatabase db, final int oldDbVersion, Context ctx) {
        final int nextDbVersion =  oldDbVersion + 1;
        mCtx = ctx;

        // No case before case 20 ends with break, so control falls through: entering at case 17
        // executes upgrade_v17, then v18, v19 and v20. Reordering the cases or inserting a break
        // would skip later steps and leave the schema half migrated.
        switch (nextDbVersion) {
            case 14: {
                upgrade_v14(ctx, db);
            }
            case 15: {
                upgrade_v15(db);
            }
            case 16: {
                upgrade_v16(db);
            }
            case 17: {
                upgrade_v17(db);
            }
            case 18: {
                upgrade_v18(db);
            }
            case 19: {
                upgrade_v19(db);
            }
            case 20: {
                upgrade_v20(db);
            }
                // The only break, reached after the last step has run.
                break;

            // Next versions outside 14 to 20, such as 21 for a database already at 20, match no
            // case and leave the database untouched.
            default:
                break;
        }
    }

    /**
     * Drops the SP_ prefix from the preference names listed below, adds a SWIPE_DELETE preference,
     * and rebuilds the preference table with a UNIQUE name. The renames run before the copy
     * because the copy is the first point where uniqueness is enforced.
     */
    private void upgrade_v20(SQLiteDatabase db) {

        // Each statement changes only rows with that exact old name; a preference not listed here
        // keeps its SP_ prefix.
        db.execSQL("UPDATE preference SET name = 'AQUOTE_FONT_SIZE' WHERE name = 'SP_AQUOTE_FONT_SIZE'");
        db.execSQL("UPDATE preference SET name = 'AQUOTE_LIST' WHERE name = 'SP_AQUOTE_LIST'");
        db.execSQL("UPDATE preference SET name = 'AQUOTE_TEXT_COLOR' WHERE name = 'SP_AQUOTE_TEXT_COLOR'");
        db.execSQL("UPDATE preference SET name = 'AQUOTE_UPDATE_INTERVAL' WHERE name = 'SP_AQUOTE_UPDATE_INTERVAL'");
        db.execSQL("UPDATE preference SET name = 'AUTOBACKUP' WHERE name = 'SP_AUTOBACKUP'");
        db.execSQL("UPDATE preference SET name = 'AUTOCOMPLETE' WHERE name = 'SP_AUTOCOMPLETE'");
        db.execSQL("UPDATE preference SET name = 'AUTOSORT' WHERE name = 'SP_AUTOSORT'");
        db.execSQL("UPDATE preference SET name = 'BACKUP_DIR' WHERE name = 'SP_BACKUP_DIR'");
        db.execSQL("UPDATE preference SET name = 'EXPORT_DIR' WHERE name = 'SP_EXPORT_DIR'");
        db.execSQL("UPDATE preference SET name = 'EXPORT_SEPARATOR' WHERE name = 'SP_EXPORT_SEPARATOR'");
        db.execSQL("UPDATE preference SET name = 'FONT_SIZE' WHERE name = 'SP_FONT_SIZE'");
        db.execSQL("UPDATE preference SET name = 'EMAIL_ACCOUNT' WHERE name = 'SP_EMAIL_ACCOUNT'");
        db.execSQL("UPDATE preference SET name = 'EMAIL_PASSWORD' WHERE name = 'SP_EMAIL_PASSWORD'");
        db.execSQL("UPDATE preference SET name = 'EMAIL_SEND_TO' WHERE name = 'SP_EMAIL_SEND_TO'");
        db.execSQL("UPDATE preference SET name = 'NOTIFICATION_SOUND_FILENAME' WHERE name = 'SP_NOTIFICATION_SOUND_FILENAME'");
        db.execSQL("UPDATE preference SET name = 'NOTIFICATION_SOUND_URI' WHERE name = 'SP_NOTIFICATION_SOUND_URI'");
        db.execSQL("UPDATE preference SET name = 'SHOW_LISTNAME' WHERE name = 'SP_SHOW_LISTNAME'");
        db.execSQL("UPDATE preference SET name = 'TOOLS_ENABLE_SCREENSHOTS' WHERE name = 'SP_TOOLS_ENABLE_SCREENSHOTS'");
        db.execSQL("UPDATE preference SET name = 'TRANSLATE_SRC_LANGUAGE' WHERE name = 'SP_TRANSLATE_SRC_LANGUAGE'");
        db.execSQL("UPDATE preference SET name = 'TRANSLATE_TGT_LANGUAGE' WHERE name = 'SP_TRANSLATE_TGT_LANGUAGE'");
        db.execSQL("UPDATE preference SET name = 'UNDO_LIMIT' WHERE name = 'SP_UNDO_LIMIT'");
        db.execSQL("UPDATE preference SET name = 'VERSION_NAME' WHERE name = 'SP_VERSION_NAME'");
        db.execSQL("UPDATE preference SET name = 'VOICE_RECORDER_RESULTS' WHERE name = 'SP_VOICE_RECORDER_RESULTS'");

        // SWIPE_DELETE starts as the text '0' and is carried into the rebuilt table by the copy
        // below like every other row.
        db.execSQL("INSERT INTO preference(name, value) values('SWIPE_DELETE', '0')");

        // Same columns as before but with name UNIQUE. _id is not copied, so rows get new ids in
        // name order.
        db.execSQL("CREATE TABLE IF NOT EXISTS preference1" +
                "(_id INTEGER PRIMARY KEY NOT NULL, " +
                "name TEXT NOT NULL UNIQUE, " +
                "value TEXT" +
                ")");

        // Rows are copied in name order. insert, unlike insertOrThrow, returns -1 instead of
        // throwing on a constraint failure. So when two rows share a name, for example after a
        // rename produced a name that already existed, only one of them is kept and the rest are
        // skipped without an error.
        final Cursor preferenceCursor = db.rawQuery("SELECT * FROM preference ORDER BY name", null);
        if (preferenceCursor.moveToFirst()) {
            do {
                final ContentValues values = new ContentValues();
                values.put("name", preferenceCursor.getString(preferenceCursor.getColumnIndexOrThrow("name")));
                values.put("value", preferenceCursor.getString(preferenceCursor.getColumnIndexOrThrow("value")));

                db.insert("preference1", null, values );
            } while (preferenceCursor.moveToNext());
        }
        preferenceCursor.close();

        // The old table is dropped before the rename so that preference1 can take its name.
        db.execSQL("DROP TABLE preference;");
        db.execSQL("ALTER TABLE preference1 RENAME TO preference");
    }
    /**
     * Moves per-column settings out of the list table into the new column_prop table, one row per
     * column. It then rebuilds list without column_width and header, and gives item and childitem
     * text style columns with default values. column_prop must be filled before the list rebuild,
     * because that rebuild discards the two columns being parsed here.
     */
    private void upgrade_v19(SQLiteDatabase db) throws SQLException {

        db.execSQL("CREATE TABLE IF NOT EXISTS column_prop" +
                "(_id INTEGER PRIMARY KEY NOT NULL, " +
                "apply_to_childitem INTEGER NOT NULL, " +
                "column_number INTEGER NOT NULL, " +
                "header TEXT, " +
                "text_color INTEGER NOT NULL, " +
                "typeface INTEGER NOT NULL, " +
                "underline INTEGER NOT NULL, " +
                "width_pixel INTEGER, " +
                "width_weight REAL, " +
                "fk_list INTEGER NOT NULL, " +
                "FOREIGN KEY(fk_list) REFERENCES list(_id) ON DELETE CASCADE" +
                ")");

        // column_width holds a unit tag followed by one width per column, separated by |, as
        // written by upgrade_v18: for "WEIGHT|10.0|10.0" the tag is dropped and columns 0 and 1
        // each get width_weight 10.0. header is "N" when a list shows no headers; otherwise it
        // holds one header per column, so "Name|Price" gives column 0 "Name" and column 1 "Price".
        final Cursor listCursor = db.rawQuery("SELECT * FROM list", null);
        if (listCursor.moveToFirst()) {
            do {
                // Pattern.quote is needed because split takes a regular expression, and a bare |
                // would match the empty string between every character.
                ArrayList<String> columnWidth = new ArrayList<>(Arrays.asList(listCursor.getString(listCursor.getColumnIndexOrThrow("column_width")).split(Pattern.quote("|"))));
                ArrayList<String> columnHeader = null;
                if (!listCursor.getString(listCursor.getColumnIndexOrThrow("header")).equals("N")) {
                    columnHeader = new ArrayList<>(Arrays.asList(listCursor.getString(listCursor.getColumnIndexOrThrow("header")).split(Pattern.quote("|"))));
                }
                // A PIXEL tag stores the numbers in width_pixel; any other tag, such as WEIGHT,
                // stores them in width_weight. Both branches remove the tag first, so
                // column_number 0 is the first real width.
                if (columnWidth.get(0).equals("PIXEL")) {
                    columnWidth.remove(0);
                    for (int i = 0; i < columnWidth.size(); i++) {
                        final ContentValues values = new ContentValues();
                        values.put("apply_to_childitem", 0);
                        values.put("column_number", i);
                        // When headers are present there must be at least as many of them as
                        // widths, since get(i) throws for a missing index.
                        if (columnHeader != null) {
                            values.put("header", columnHeader.get(i));
                        }
                        // New columns start black, with a normal typeface and no underline, the
                        // same defaults given to item and childitem below.
                        values.put("text_color", Color.BLACK);
                        values.put("typeface", Typeface.NORMAL);
                        values.put("underline", 0);
                        values.put("width_pixel", columnWidth.get(i));
                        // Each column_prop row points back to its list; the foreign key deletes
                        // these rows when the list is deleted.
                        values.put("fk_list", listCursor.getInt(listCursor.getColumnIndexOrThrow("_id")));

                        db.insertOrThrow("column_prop", null, values);
                    }
                } else {
                    columnWidth.remove(0);
                    for (int i = 0; i < columnWidth.size(); i++) {
                        final ContentValues values = new ContentValues();
                        values.put("apply_to_childitem", 0);
                        values.put("column_number", i);
                        if (columnHeader != null) {
                            values.put("header", columnHeader.get(i));
                        }
                        values.put("text_color", Color.BLACK);
                        values.put("typeface", Typeface.NORMAL);
                        values.put("underline", 0);
                        values.put("width_weight", columnWidth.get(i));
                        values.put("fk_list", listCursor.getInt(listCursor.getColumnIndexOrThrow("_id")));

                        db.insertOrThrow("column_prop", null, values);
                    }
                }
            } while (listCursor.moveToNext());
        }
        listCursor.close();

        // remove column header from list table
        // first rename the list table
        db.execSQL("ALTER TABLE list RENAME TO list1");
        // then create a new list table without column column_width and column header
        db.execSQL("CREATE TABLE list " +
                "(_id INTEGER PRIMARY KEY NOT NULL, " +
                "autosort INTEGER NOT NULL, " +
                "checkbox INTEGER NOT NULL, " +
                "delete_date INTEGER, " +
                "delete_flag INTEGER NOT NULL, " +
                "editable INTEGER NOT NULL, " +
                "expandable INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "number_of_row INTEGER NOT NULL, " +
                "number_of_unchecked_rowitem INTEGER NOT NULL, " +
                "password TEXT, " +
                "search_index TEXT NOT NULL, " +
                "sortid NUMBER, " +
                "swipe_delete INTEGER NOT NULL" +
                ")");
        // copy the list data from list1 to list
        db.execSQL("INSERT INTO list(_id, autosort, checkbox, delete_date, delete_flag, editable, expandable, name, " +
                    "number_of_row, number_of_unchecked_rowitem, " +
                    "password, search_index, sortid, swipe_delete ) " +
                "SELECT _id, autosort, checkbox, NULL, 0, editable, expandable, name, number_of_row, number_of_unchecked_rowitem, " +
                    "password, search_index, sortid, swipe_delete " +
                " FROM list1");

        // now add the text style columns to the item table
        // first rename the item table
        db.execSQL("ALTER TABLE item RENAME TO item1");
        // then create a new item table with the text style columns and copy the item data
        db.execSQL("CREATE TABLE IF NOT EXISTS item" +
                "(_id INTEGER PRIMARY KEY NOT NULL, " +
                "column_number INTEGER NOT NULL, " +
                "rating INTEGER, " +
                "text_color INTEGER NOT NULL, " +
                "typeface INTEGER NOT NULL, " +
                "underline INTEGER NOT NULL, " +
                "value TEXT NOT NULL, " +
                "fk_rowitem INTEGER NOT NULL, " +
                "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE" +
                ")");
        // Color.BLACK and Typeface.NORMAL are concatenated into the SQL text as integer literals,
        // so every copied row gets the same style. _id values are copied unchanged, so references
        // to items keep working.
        db.execSQL("INSERT INTO item" +
                "(_id, column_number, rating, text_color, typeface, underline, value, fk_rowitem) " +
                "SELECT _id, column_number, rating, " + Color.BLACK + ", "+Typeface.NORMAL+", "+"0"+", value, fk_rowitem " +
                "FROM item1");

        // do the same with the childitem
        // first rename the childitem table
        db.execSQL("ALTER TABLE childitem RENAME TO childitem1");
        // then create a new childitem table with the text style columns and copy the childitem data
        db.execSQL("CREATE TABLE childitem " +
                "(_id INTEGER NOT NULL, " +
                "column_number INTEGER NOT NULL, " +
                "rating INTEGER, " +
                "row_number INTEGER NOT NULL, " +
                "sortid INTEGER, " +
                "text_color INTEGER NOT NULL, " +
                "typeface INTEGER NOT NULL, " +
                "underline INTEGER NOT NULL, " +
                "value TEXT NOT NULL, " +
                "fk_rowitem INTEGER NOT NULL, " +
                "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE, " +
                "PRIMARY KEY(_id)" +
                ")");
        // Same style defaults as item. The row_number and sortid values computed by upgrade_v18
        // are carried over.
        db.execSQL("INSERT INTO childitem" +
                "(_id, column_number, rating, row_number, sortid, text_color, typeface, underline, value, fk_rowitem) " +
                "SELECT _id, column_number, rating, row_number, sortid, " + Color.BLACK + ", "+Typeface.NORMAL+", "+"0"+", value, fk_rowitem " +
                "FROM childitem1");

        // drop unused tables
        db.execSQL("DROP TABLE childitem1");
        db.execSQL("DROP TABLE item1");
        db.execSQL("DROP TABLE list1");
    }

    /**
     * Converts the old typed lists (types 1 to 6) into one generic kind, type 6, driven by the
     * checkbox, editable and expandable flags and a column width string. It then rebuilds list
     * with renamed columns. It also moves attachment, checkbox state, date and sort order from
     * each row's column-0 item up to rowitem, gives child items a direct fk_rowitem and row
     * numbers, and re-registers future alarms from rowitem. Finally it rebuilds item and childitem
     * without the moved columns. Many blocks read columns that earlier blocks create, so their
     * order matters.
     */
    private void upgrade_v18(SQLiteDatabase db) throws SQLException {

        // udl_checkbox_list held 'Y'/'N' text; these two statements turn it into 1/0, and type 1
        // lists get 1 regardless. The first statement runs first, so a type 1 list still marked
        // 'N' becomes 1 and is no longer matched by the second. A NULL flag becomes 0.
        db.execSQL("UPDATE list SET udl_checkbox_list = 1 WHERE udl_checkbox_list = 'Y' OR type = 1");
        db.execSQL("UPDATE list SET udl_checkbox_list = 0 WHERE udl_checkbox_list = 'N' OR udl_checkbox_list IS NULL");

        // check if the editable exists
        final Cursor listCursor = db.rawQuery("SELECT * FROM list", null);
        // The cursor is used only for its column names: getColumnIndex returns -1 for a column the
        // table lacks. A missing editable column is added and set to 1, a missing expandable one
        // is added and set to 0, before the updates below write to them. Both are added as TEXT;
        // the list rebuild further down recreates them as INTEGER NOT NULL.
        if(listCursor.getColumnIndex("editable") < 0 ){
            db.execSQL("ALTER TABLE list ADD COLUMN editable TEXT");
            db.execSQL("UPDATE list SET editable = 1");
        }
        if(listCursor.getColumnIndex("expandable") < 0 ){
            db.execSQL("ALTER TABLE list ADD COLUMN expandable TEXT");
            db.execSQL("UPDATE list SET expandable = 0");
        }
        listCursor.close();
        // Lists of type 1 and 6 get expandable 1; the per-type updates below write the same value
        // for them again.
        final Cursor expandableCursor = db.rawQuery("SELECT * FROM list WHERE type = 1 OR type = 6", null);
        if(expandableCursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("expandable", "1");
            do {
                int listid = expandableCursor.getInt(expandableCursor.getColumnIndexOrThrow("_id"));
                db.update("list", values, "_id=?", new String[]{String.valueOf(listid)});
            } while (expandableCursor.moveToNext());
        }
        expandableCursor.close();
        // Will hold the ids of the type 4 lists converted below, each with migrated 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS migrate_secure_list" +
                "(_id INTEGER PRIMARY KEY NOT NULL, " +
                "list_id INTEGER NOT NULL, " +
                "migrated INTEGER NOT NULL" +
                ")");

        // Runs before any conversion to type 6, so only lists that already were type 6 get
        // editable and expandable 1 here; lists converted below get their own flags.
        final ContentValues updateNewList = new ContentValues();
        updateNewList.put("editable", 1);
        updateNewList.put("expandable", 1);
        final Cursor newListCursor = db.rawQuery("SELECT * FROM list WHERE type = 6", null);
        if(newListCursor.moveToFirst()) {
            do {
                int listid = newListCursor.getInt(newListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateNewList, "_id=?", new String[]{String.valueOf(listid)});
            } while (newListCursor.moveToNext());
        }
        newListCursor.close();

        // Each conversion writes type 6 and a column width string in the WEIGHT|w1|w2... form that
        // upgrade_v19 parses into column_prop rows. Type 3 becomes a single-column list that is
        // neither editable nor expandable.
        final ContentValues updateSimpleList = new ContentValues();
        updateSimpleList.put("type", "6");
        updateSimpleList.put("udl_checkbox_list", 0);
        updateSimpleList.put("udl_show_header", "N");
        updateSimpleList.put("udl_column_width", "WEIGHT|10.0");
        updateSimpleList.put("editable", 0);
        updateSimpleList.put("expandable", 0);
        final Cursor simpleListCursor = db.rawQuery("SELECT * FROM list WHERE type = 3", null);
        if(simpleListCursor.moveToFirst()) {
            do {
                int listid = simpleListCursor.getInt(simpleListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateSimpleList, "_id=?", new String[]{String.valueOf(listid)});
            } while (simpleListCursor.moveToNext());
        }
        simpleListCursor.close();

        // Type 2 becomes a single-column list that is editable but not expandable, with the
        // checkbox flag set to 0.
        final ContentValues updateCheckboxList = new ContentValues();
        updateCheckboxList.put("type", "6");
        updateCheckboxList.put("udl_checkbox_list", 0);
        updateCheckboxList.put("udl_show_header", "N");
        updateCheckboxList.put("udl_column_width", "WEIGHT|10.0");
        updateCheckboxList.put("editable", 1);
        updateCheckboxList.put("expandable", 0);
        final Cursor cbListCursor = db.rawQuery("SELECT * FROM list WHERE type = 2", null);
        if(cbListCursor.moveToFirst()) {
            do {
                int listid = cbListCursor.getInt(cbListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateCheckboxList, "_id=?", new String[]{String.valueOf(listid)});
            } while (cbListCursor.moveToNext());
        }
        cbListCursor.close();

        // Type 5 becomes a two-column editable list: WEIGHT|10.0|10.0 gives each of the two
        // columns a weight of 10.0.
        final ContentValues updateTripleList = new ContentValues();
        updateTripleList.put("type", "6");
        updateTripleList.put("udl_checkbox_list", 0);
        updateTripleList.put("udl_show_header", "N");
        updateTripleList.put("udl_column_width", "WEIGHT|10.0|10.0");
        updateTripleList.put("editable", 1);
        updateTripleList.put("expandable", 0);
        final Cursor tripleListCursor = db.rawQuery("SELECT * FROM list WHERE type = 5", null);
        if(tripleListCursor.moveToFirst()) {
            do {
                int listid = tripleListCursor.getInt(tripleListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateTripleList, "_id=?", new String[]{String.valueOf(listid)});
            } while (tripleListCursor.moveToNext());
        }
        tripleListCursor.close();

        // Type 1 becomes a single-column list with checkbox, editable and expandable all set. type
        // changes only here, after the checkbox normalization at the top, so that step's type = 1
        // test still saw the old type.
        final ContentValues updateCheckboxAndExpandableList = new ContentValues();
        updateCheckboxAndExpandableList.put("type", "6");
        updateCheckboxAndExpandableList.put("udl_checkbox_list", 1);
        updateCheckboxAndExpandableList.put("udl_show_header", "N");
        updateCheckboxAndExpandableList.put("udl_column_width", "WEIGHT|10.0");
        updateCheckboxAndExpandableList.put("editable", 1);
        updateCheckboxAndExpandableList.put("expandable", 1);
        final Cursor cbExpandableListCursor = db.rawQuery("SELECT * FROM list WHERE type = 1", null);
        if(cbExpandableListCursor.moveToFirst()) {
            do {
                int listid = cbExpandableListCursor.getInt(cbExpandableListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateCheckboxAndExpandableList, "_id=?", new String[]{String.valueOf(listid)});
            } while (cbExpandableListCursor.moveToNext());
        }
        cbExpandableListCursor.close();

        // Type 4 becomes a two-column expandable list with two items per row, and each converted
        // list id is recorded in migrate_secure_list with migrated 0.
        final ContentValues updateExpandableList = new ContentValues();
        updateExpandableList.put("type", "6");
        updateExpandableList.put("udl_checkbox_list", 0);
        updateExpandableList.put("udl_show_header", "N");
        updateExpandableList.put("number_of_items_in_row", 2);
        updateExpandableList.put("udl_column_width", "WEIGHT|10.0|10.0");
        updateExpandableList.put("editable", 1);
        updateExpandableList.put("expandable", 1);
        final Cursor expandableListCursor = db.rawQuery("SELECT * FROM list WHERE type = 4", null);
        if(expandableListCursor.moveToFirst()) {
            do {
                int listid = expandableListCursor.getInt(expandableListCursor.getColumnIndexOrThrow("_id"));
                db.update("list", updateExpandableList, "_id=?", new String[]{String.valueOf(listid)});

                db.execSQL("INSERT OR IGNORE INTO migrate_secure_list (list_id, migrated) VALUES (" +
                    expandableListCursor.getInt(expandableListCursor.getColumnIndexOrThrow("_id")) + ", 0)");

            } while (expandableListCursor.moveToNext());
        }
        expandableListCursor.close();

        // rebuild the list table with the new column names
        // first rename the list table
        db.execSQL("ALTER TABLE list RENAME TO list1");
        // then create the new list table
        db.execSQL("CREATE TABLE list (_id INTEGER PRIMARY KEY NOT NULL, " +
                "autosort INTEGER NOT NULL, " +
                "checkbox INTEGER NOT NULL, " +
                "column_width TEXT, " +
                "delete_date INTEGER, " +
                "delete_flag INTEGER NOT NULL, " +
                "editable INTEGER NOT NULL, " +
                "expandable INTEGER NOT NULL, " +
                "header TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "number_of_item_in_row INTEGER NOT NULL, " +
                "number_of_row INTEGER NOT NULL, " +
                "number_of_unchecked_rowitem INTEGER NOT NULL, " +
                "password TEXT, " +
                "search_index TEXT NOT NULL, " +
                "sortid NUMBER, " +
                "swipe_delete INTEGER NOT NULL" +
                ")");

        // copy the list data from list1 to list
        db.execSQL("INSERT INTO list(_id, autosort, checkbox, column_width, delete_date, " +
                "delete_flag, editable, expandable, header, " +
                "name, number_of_item_in_row, number_of_row, " +
                "number_of_unchecked_rowitem, password, " +
                "search_index, sortid, swipe_delete ) " +
                "SELECT _id, autosort, udl_checkbox_list, udl_column_width, NULL, " +
                "0, editable, expandable, udl_show_header, " +
                "name, number_of_items_in_row, number_of_rows, " +
                "number_of_unchecked_items, password, " +
                "show_search_index, sortid, swipe_delete " +
                " FROM list1");

        // Strips a leading "Y|" marker from header, so "Y|Name|Price" becomes "Name|Price", which
        // upgrade_v19 then splits into per-column headers. substr counts from 1, so substr(header,
        // 3) drops the first two characters.
        db.execSQL("UPDATE list SET header = substr(header, 3) WHERE instr(header,'Y|') > 0");
        db.execSQL("UPDATE list SET header = 'N' WHERE header = NULL");

        // rowitem table
        final Cursor rowitemCursor = db.rawQuery("SELECT * FROM rowitem", null);
        // As with list, the cursor only reports which columns exist. attachment, cbstate, date and
        // sortid are copied from the row's item with column_number 0 through a correlated subquery
        // on fk_rowitem; a row without such an item gets NULL.
        if (rowitemCursor.getColumnIndex("attachment") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN attachment TEXT");
            db.execSQL("UPDATE rowitem SET attachment = (SELECT i.attachment FROM item i WHERE i.fk_rowitem = rowitem._id AND i.column_number = 0)");
        }
        if (rowitemCursor.getColumnIndex("cbstate") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN cbstate TEXT");
            db.execSQL("UPDATE rowitem SET cbstate = (SELECT cbstate FROM item i WHERE i.fk_rowitem = rowitem._id AND i.column_number = 0)");
        }
        if (rowitemCursor.getColumnIndex("date") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN date INTEGER");
            db.execSQL("UPDATE rowitem SET date = (SELECT i.date FROM item i WHERE i.fk_rowitem = rowitem._id AND i.column_number = 0)");
        }
        // delete_date is added without a value, and delete_flag is set to 0 for every row.
        if (rowitemCursor.getColumnIndex("delete_date") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN delete_date INTEGER");
        }
        if (rowitemCursor.getColumnIndex("delete_flag") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN delete_flag INTEGER");
            db.execSQL("UPDATE rowitem SET delete_flag = 0");
        }
        if (rowitemCursor.getColumnIndex("sortid") < 0) {
            db.execSQL("ALTER TABLE rowitem ADD COLUMN sortid INTEGER");
            db.execSQL("UPDATE rowitem SET sortid = (SELECT i.sortid FROM item i WHERE i.fk_rowitem = rowitem._id AND i.column_number = 0)");
        }
        rowitemCursor.close();

        // childitem table
        final Cursor childitemCursor = db.rawQuery("SELECT * FROM childitem", null);
        if (childitemCursor.getColumnIndex("fk_rowitem") < 0) {
            db.execSQL("ALTER TABLE childitem ADD COLUMN fk_rowitem INTEGER");
        }
        childitemCursor.close();
        // fk_rowitem is derived through the old link from childitem to rowchild to item: the
        // rowchild a child points to names an item, and that item's fk_rowitem becomes the
        // child's. This has to happen before childitem is rebuilt without fk_rowchild and before
        // rowchild is dropped at the end of this method.
        db.execSQL("UPDATE childitem SET fk_rowitem = (SELECT DISTINCT i.fk_rowitem FROM rowchild rc, item i, childitem ci " +
                "WHERE rc.fk_item = i._id AND ci.fk_rowchild = rc._id AND childitem._id = ci._id AND childitem.fk_rowchild = rc._id)");
        // A rating of -1 is stored as NULL from now on.
        db.execSQL("UPDATE childitem SET rating = NULL WHERE rating = -1");

        // The rebuilt childitem keeps only the columns listed. row_number starts at 0 for every
        // child and is computed by the loop below.
        db.execSQL("ALTER TABLE childitem RENAME TO childitem1");
        db.execSQL(
                "CREATE TABLE childitem (" +
                        "_id INTEGER NOT NULL, " +
                        "column_number INTEGER NOT NULL, " +
                        "rating INTEGER, " +
                        "row_number INTEGER NOT NULL, " +
                        "sortid INTEGER, " +
                        "value TEXT NOT NULL, " +
                        "fk_rowitem INTEGER NOT NULL, " +
                        "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE, " +
                        "PRIMARY KEY(_id)" +
                        ")");
        db.execSQL("INSERT INTO childitem(_id, column_number, rating, row_number, sortid, value, fk_rowitem) " +
                "SELECT _id, column_number, rating, 0, sortid,value, fk_rowitem " +
                "FROM childitem1");

        // number the child rows of each rowitem: a new row starts when the column number drops or
        // repeats
        final Cursor rowitemCursor2 = db.rawQuery("SELECT distinct ri._id FROM rowitem ri ORDER BY _id", null);

        if(rowitemCursor2.moveToFirst()) {
            do {
                // The counters are reset for each rowitem, so row numbers restart at 0 per parent.
                // lastColumn starts at -1, so the first child never increments the count.
                int rowCnt = 0;
                int lastColumn = -1;
                // The numbering depends on reading the children in _id order.
                final Cursor childitemCursor1 = db.rawQuery("SELECT _id, column_number, row_number FROM childitem  WHERE fk_rowitem = " + rowitemCursor2.getInt(rowitemCursor2.getColumnIndexOrThrow("_id")) + " ORDER BY _id, column_number",null);
                if (childitemCursor1.moveToFirst()) {
                    do {
                        // A child row ends when the column number drops or repeats. With columns
                        // 0,1,2,0,1 in _id order, the rows become 0,0,0,1,1, and with columns 0,0
                        // of a single-column list, 0,1.
                        if(lastColumn >= childitemCursor1.getInt(childitemCursor1.getColumnIndexOrThrow("column_number"))) {
                            ++rowCnt;
                        }
                        db.execSQL("UPDATE childitem set row_number = " + rowCnt + " WHERE _id = " + childitemCursor1.getInt(childitemCursor1.getColumnIndexOrThrow("_id")));
                        lastColumn = childitemCursor1.getInt(childitemCursor1.getColumnIndexOrThrow("column_number"));
                    } while (childitemCursor1.moveToNext());
                }
                childitemCursor1.close();
            } while (rowitemCursor2.moveToNext());
        }
        rowitemCursor2.close();

        // cancel the future alarms of the items and set them again from the rowitems
        AlarmManager alarmManager = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        // The application object must be a Globals instance; the cast throws otherwise.
        Globals globals = (Globals) mCtx.getApplicationContext();
        final Intent alarmIntent = new Intent(mCtx, BroadcastReceiverAlarm.class);

        // item table
        final Cursor itemCursor = db.rawQuery("SELECT * FROM item WHERE date > " + Calendar.getInstance().getTimeInMillis(), null);
        if(itemCursor.moveToFirst()) {
            do {
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        mCtx, itemCursor.getInt(itemCursor.getColumnIndexOrThrow("_id")),
                        alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE | Intent.FILL_IN_DATA);
                Objects.requireNonNull(alarmManager).cancel(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(itemCursor.getInt(itemCursor.getColumnIndexOrThrow("_id")));
            } while (itemCursor.moveToNext());
        }
        itemCursor.close();

        // rowitem table
        final Cursor rowitemCursor1 = db.rawQuery("SELECT * FROM rowitem WHERE date > " + Calendar.getInstance().getTimeInMillis(), null);
        if(rowitemCursor1.moveToFirst()) {
            do {
                globals.handleAlarmAndNotification(
                        rowitemCursor1.getInt(rowitemCursor1.getColumnIndexOrThrow("_id")),
                        rowitemCursor1.getLong(rowitemCursor1.getColumnIndexOrThrow("date"))
                );
            } while (rowitemCursor1.moveToNext());
        }
        rowitemCursor1.close();

        // now rebuild the item table with fewer columns
        // first rename the item table
        db.execSQL("ALTER TABLE item RENAME TO item1");
        // then create the new item table and copy the item data
        db.execSQL("CREATE TABLE item (" +
                "_id INTEGER NOT NULL, " +
                "column_number INTEGER NOT NULL, " +
                "rating INTEGER, " +
                "value TEXT NOT NULL, " +
                "fk_rowitem INTEGER NOT NULL, " +
                "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE, " +
                "PRIMARY KEY(_id)" +
                ")");
        // item keeps only _id, column_number, rating, value and fk_rowitem; the other columns were
        // moved to rowitem above or are discarded.
        db.execSQL("INSERT INTO item" +
                "(_id, column_number, rating, value, fk_rowitem) " +
                "SELECT _id, column_number, rating, value, fk_rowitem " +
                "FROM item1");
        db.execSQL("UPDATE item SET rating = NULL WHERE rating = -1");

        // number_of_unchecked_rowitem is recomputed. For a checkbox list it is the count of its
        // rowitems with cbstate 0, so a list with 5 rows, 2 of them unchecked, gets 2. For any
        // other list it equals number_of_row.
        final Cursor checkboxListCursor = db.rawQuery("SELECT _id FROM list WHERE checkbox=1", null);
        if(checkboxListCursor.moveToFirst()) {
            do{
                db.execSQL("UPDATE list SET number_of_unchecked_rowitem = (SELECT count(1) FROM rowitem "+
                        " WHERE fk_list="+checkboxListCursor.getInt(checkboxListCursor.getColumnIndexOrThrow("_id"))+
                        "   AND cbstate=0)"+
                        "  WHERE _id="+checkboxListCursor.getInt(checkboxListCursor.getColumnIndexOrThrow("_id")));
            }while(checkboxListCursor.moveToNext());
        }
        checkboxListCursor.close();

        final Cursor noncheckboxListCursor = db.rawQuery("SELECT _id, number_of_row FROM list WHERE checkbox=0", null);
        if(noncheckboxListCursor.moveToFirst()) {
            do{
                db.execSQL("UPDATE list SET number_of_unchecked_rowitem = "+noncheckboxListCursor.getInt(noncheckboxListCursor.getColumnIndexOrThrow("number_of_row"))+
                        " WHERE _id="+noncheckboxListCursor.getInt(noncheckboxListCursor.getColumnIndexOrThrow("_id")));
            }while(noncheckboxListCursor.moveToNext());
        }
        noncheckboxListCursor.close();

        // Adds the undo limit preference with value 100 under a name without the SP_ prefix, so
        // the renames in upgrade_v20 do not touch it.
        db.execSQL("INSERT INTO preference(name, value) VALUES('UNDO_LIMIT', 100)");

        // delete SP_UNCHECKED_ITEMS_EXCEPTION_LIST
        db.execSQL("DELETE FROM preference WHERE name = 'SP_UNCHECKED_ITEMS_EXCEPTION_LIST'");

        // drop unused tables
        db.execSQL("DROP TABLE childitem1");
        // formula and rowchild can be dropped only now: the rebuilt childitem and item no longer
        // reference them, and fk_rowitem has already been derived through rowchild.
        db.execSQL("DROP TABLE formula");
        db.execSQL("DROP TABLE item1");
        db.execSQL("DROP TABLE list1");
        db.execSQL("DROP TABLE rowchild");
        db.execSQL("DROP TABLE suggestion");
    }


    /**
     * Imports the plain-text log file into a new logger table. It then brings preference, rowitem,
     * childitem and item to the naming that later steps use, wherever they are still in an older
     * form. Each older form is detected by a probe query that fails to compile, and the catch
     * block rebuilds that table. The log file is deleted only at the end, once every database
     * change has succeeded.
     */
    private void upgrade_v17(SQLiteDatabase db) throws SQLException {

        final List<String> contentArrayList = new ArrayList<>();
        final List<TLogger> loggerArrayList = new ArrayList<>();
        // Both strings come from the app's resources in the current language. A log entry whose
        // text contains either one is typed I; any other entry is typed E.
        final String str_recoveredFutureAlarms = mCtx.getString(R.string.lt_recovered_future_alarms);
        final String str_startedWithAction = mCtx.getString(R.string.lt_started_with_action);

        db.execSQL("CREATE TABLE IF NOT EXISTS logger( " +
                " _id INTEGER PRIMARY KEY NOT NULL, " +
                " date TEXT NOT NULL, " +
                " type TEXT NOT NULL, " +
                " value TEXT NOT NULL" +
                ")");

        // The log is read from logger.log in the app's internal files directory.
        final File log = new File(mCtx.getFilesDir()+File.separator+"logger.log");

        try {
            if(log.exists() && log.canRead()) {

                // The whole file is read into memory before any parsing.
                final BufferedReader br = new BufferedReader(new FileReader(log), Globals.FILE_BUFFER_SIZE);
                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {
                    contentArrayList.add(sCurrentLine);
                }
                br.close();
                // An entry is stored when the next date line arrives: a closing empty date line
                // stores the last one.
                contentArrayList.add("");

                // Lines shorter than 25 characters are taken as date lines, longer ones as message
                // text. Each date line after the first closes the entry begun by the previous one.
                // For lines d1, m1, m2, d2, m3 plus the added empty line, two entries result: (d1,
                // m1 + line separator + m2) and (d2, m3). Text before the first date line is
                // joined into the first entry, and a message line shorter than 25 characters is
                // treated as a date.
                String date = null;
                String value = "";
                for (int i = 0; i < contentArrayList.size(); i++) {
                    if(contentArrayList.get(i).length() < 25) {
                        if (date == null) {
                            date = contentArrayList.get(i);
                        } else {
                            TLogger logger = new TLogger();
                            logger.setDate(date);
                            if (value.contains(str_recoveredFutureAlarms) || value.contains(str_startedWithAction)) {
                                logger.setType("I");
                            } else {
                                logger.setType("E");
                            }
                            logger.setValue(value);
                            loggerArrayList.add(logger);
                            date = contentArrayList.get(i);
                            value = "";
                        }
                    } else {
                        if(value.length() == 0){
                            value += contentArrayList.get(i);
                        } else {
                            value += System.lineSeparator() + contentArrayList.get(i);
                        }
                    }
                }
                // Entries are written in file order after parsing ends; insertOrThrow makes any
                // failed insert reach the catch block below.
                for (int i = 0; i < loggerArrayList.size(); i++) {
                    final ContentValues values = new ContentValues();
                    values.put("date", loggerArrayList.get(i).getDate());
                    values.put("type", loggerArrayList.get(i).getType());
                    values.put("value", loggerArrayList.get(i).getValue());

                    db.insertOrThrow("logger", null, values );
                }
            }
        } catch (Exception e) {
            // Any failure, whether from reading the file or from an insert, is rethrown as an
            // SQLException with the original message. It therefore propagates out of upgrade, and
            // the later steps and the log deletion do not run.
            throw new SQLException(e.getMessage());
        }

        try {
            // Probe: rawQuery compiles the statement and throws SQLException when the table or
            // column is missing. If preference has no name column, it is rebuilt from the older
            // key/value layout that upgrade_v14 and upgrade_v15 still use.
            final Cursor cursor = db.rawQuery("SELECT name FROM preference", null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException sqle) {
            db.execSQL("ALTER TABLE preference RENAME TO preference1");
            db.execSQL("CREATE TABLE IF NOT EXISTS preference" +
                    "(_id INTEGER PRIMARY KEY NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "value TEXT NOT NULL" +
                    ")");
            // OR IGNORE skips any row that violates a constraint of the new table, such as a NULL
            // value under value NOT NULL.
            db.execSQL("INSERT OR IGNORE INTO preference (name, value) SELECT key, value FROM preference1");
        }
        // Boolean preferences stored as 'true'/'false' text become 1/0; other values are left as
        // they are.
        db.execSQL("UPDATE preference SET value = 1 WHERE name = 'SP_AUTOBACKUP' AND value = 'true'");
        db.execSQL("UPDATE preference SET value = 0 WHERE name = 'SP_AUTOBACKUP' AND value = 'false'");
        db.execSQL("UPDATE preference SET value = 1 WHERE name = 'SP_AUTOSORT' AND value = 'true'");
        db.execSQL("UPDATE preference SET value = 0 WHERE name = 'SP_AUTOSORT' AND value = 'false'");
        db.execSQL("UPDATE preference SET value = 1 WHERE name = 'SP_TOOLS_ENABLE_SCREENSHOTS' AND value = 'true'");
        db.execSQL("UPDATE preference SET value = 0 WHERE name = 'SP_TOOLS_ENABLE_SCREENSHOTS' AND value = 'false'");

        try {
            // If rowitem does not exist yet, it is created from the row table with the same ids,
            // so item.fk_row values can be copied directly into fk_rowitem below.
            final Cursor cursor = db.rawQuery("SELECT * FROM rowitem", null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException sqle) {
            db.execSQL("CREATE TABLE rowitem " +
                    "(_id INTEGER NOT NULL, " +
                    "fk_category INTEGER, " +
                    "fk_list INTEGER NOT NULL, " +
                    "FOREIGN KEY(fk_category) REFERENCES category(_id), " +
                    "FOREIGN KEY(fk_list) REFERENCES list(_id) ON DELETE CASCADE, " +
                    "PRIMARY KEY(_id)" +
                    ")");
            db.execSQL("INSERT INTO rowitem" +
                    "(_id, fk_category, fk_list) " +
                    "SELECT _id, fk_category, fk_list " +
                    "FROM row");
        }

        try {
            // A childitem without column_number still has a column named column; the rebuild
            // copies it into column_number.
            final Cursor cursor = db.rawQuery("SELECT column_number FROM childitem", null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException sqle) {
            db.execSQL("ALTER TABLE childitem RENAME TO childitem1");
            db.execSQL("CREATE TABLE childitem (" +
                    "_id INTEGER NOT NULL," +
                    " attachment TEXT, " +
                    "cbstate TEXT NOT NULL, " +
                    "column_number INTEGER NOT NULL, " +
                    "date INTEGER, " +
                    "image TEXT, " +
                    "rating TEXT, " +
                    "sortid INTEGER, " +
                    "value TEXT NOT NULL, " +
                    "fk_formula INTEGER, " +
                    "fk_rowchild INTEGER, " +
                    "FOREIGN KEY(fk_formula) REFERENCES formula(_id), " +
                    "FOREIGN KEY(fk_rowchild) REFERENCES rowchild(_id) ON DELETE CASCADE, " +
                    "PRIMARY KEY(_id)" +
                    ")");
            db.execSQL("INSERT INTO childitem" +
                    "(_id, attachment, cbstate, column_number, date, image, rating, sortid, value, fk_formula, fk_rowchild) " +
                    "SELECT _id, attachment, cbstate, column, date, image, rating, sortid, value, fk_formula, fk_rowchild FROM childitem1");
        }

        try {
            // Same check for item, whose rebuild also copies fk_row into fk_rowitem.
            final Cursor cursor = db.rawQuery("SELECT column_number FROM item", null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException sqle) {
            db.execSQL("ALTER TABLE item RENAME TO item1");
            db.execSQL("CREATE TABLE item (" +
                    "_id INTEGER NOT NULL," +
                    " attachment TEXT, " +
                    "cbstate TEXT NOT NULL, " +
                    "column_number INTEGER NOT NULL, " +
                    "date INTEGER, " +
                    "image TEXT, " +
                    "rating TEXT, " +
                    "sortid INTEGER, " +
                    "value TEXT NOT NULL, " +
                    "fk_formula INTEGER, " +
                    "fk_rowitem INTEGER, " +
                    "FOREIGN KEY(fk_formula) REFERENCES formula(_id), " +
                    "FOREIGN KEY(fk_rowitem) REFERENCES rowitem(_id) ON DELETE CASCADE, " +
                    "PRIMARY KEY(_id)" +
                    ")");
            db.execSQL("INSERT INTO item" +
                    "(_id, attachment, cbstate, column_number, date, image, rating, sortid, value, fk_formula, fk_rowitem) " +
                    "SELECT _id, attachment, cbstate, column, date, image, rating, sortid, value, fk_formula, fk_row " +
                    "FROM item1");
        }

        // IF EXISTS is required because each temporary table exists only when its probe failed and
        // its rebuild ran. row is dropped only after item has been copied from it.
        db.execSQL("DROP TABLE IF EXISTS childitem1");
        db.execSQL("DROP TABLE IF EXISTS item1");
        db.execSQL("DROP TABLE IF EXISTS preference1");
        db.execSQL("DROP TABLE IF EXISTS row");

        // The log file is removed only after all database work above has succeeded; a failure
        // earlier leaves it on disk. The result of delete is ignored.
        if(log.exists()){
            //noinspection ResultOfMethodCallIgnored
            log.delete();
        }
    }

    /**
     * Adds swipe_delete to list and sets it to 0 for every list, and turns autosort from
     * 'true'/'false' text into 1/0.
     */
    private void upgrade_v16(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE list ADD swipe_delete TEXT");
        db.execSQL("UPDATE list SET autosort = 1 WHERE autosort = 'true'");
        db.execSQL("UPDATE list SET autosort = 0 WHERE autosort = 'false'");
        db.execSQL("UPDATE list SET swipe_delete = 0");
    }

    /**
     * Preferences are still keyed by a column named key here, which the brackets quote because KEY
     * is an SQL keyword. Three preferences and the autocomplete table are removed.
     */
    private void upgrade_v15(SQLiteDatabase db) {

        db.execSQL("DELETE FROM preference WHERE [key] = 'AUTOCOMPLETE'");
        db.execSQL("DELETE FROM preference WHERE [key] = 'SHOW_LISTNAME'");
        db.execSQL("DELETE FROM preference WHERE [key] = 'VOICE_RECORDER_RESULTS'");

        db.execSQL("DROP TABLE IF EXISTS autocomplete");
    }

    /**
     * Turns file-path attachments into content URIs, drops the iso639_3 table and clears flag
     * image names from childitem. It also moves the dictionary language preferences from
     * three-letter to two-letter codes under new SP_TRANSLATE_ names. The code mapping and the
     * defaults run on the old preference names, so the renames come last.
     */
    private void upgrade_v14(Context ctx, SQLiteDatabase db) {

        // attachment holds one or more entries separated by |. Each entry is converted on its own,
        // and the results are joined back with | in the same order, so "a|b" still has two
        // entries.
        final Cursor itemCursor = db.rawQuery("SELECT _id, attachment FROM item WHERE attachment IS NOT NULL", null);

        if(itemCursor.moveToFirst()) {
            do {
                final String oldAttachment = itemCursor.getString(itemCursor.getColumnIndexOrThrow("attachment"));
                final ArrayList<String> newURIList = new ArrayList<>();
                final ArrayList<String> oldAttachmentList = new ArrayList<>(Arrays.asList(oldAttachment.split(Pattern.quote("|"))));
                for (int i = 0; i < oldAttachmentList.size(); i++) {
                    if (!oldAttachmentList.get(i).startsWith("content://")) {
                        try {
                            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".FileProvider", new File(oldAttachmentList.get(i)));
                            newURIList.add(uri.toString());
                        } catch (Exception ignored) {
                            newURIList.add(oldAttachmentList.get(i));
                        }
                    } else {
                        newURIList.add(oldAttachmentList.get(i));
                    }
                }
                final String newAttachment = TextUtils.join("|", newURIList);

                final ContentValues values = new ContentValues();
                values.put("attachment", newAttachment);
                // The rewritten string replaces the attachment of the item with this _id.
                db.update("item", values, "_id=?", new String[]{String.valueOf(itemCursor.getInt(itemCursor.getColumnIndexOrThrow("_id")))});
            } while (itemCursor.moveToNext());
        }
        itemCursor.close();

        db.execSQL("DROP TABLE iso639_3");

        // Only the listed flag names are cleared; other image values stay as they are.
        db.execSQL("UPDATE childitem SET image = null WHERE image in('flag_ces', 'flag_deu', 'flag_dan', 'flag_eng', 'flag_spa', 'flag_fin', 'flag_fra', 'flag_hun', 'flag_ita', " +
                "'flag_lav', 'flag_nld', 'flag_nob', 'flag_pol', 'flag_por', 'flag_swe', 'flag_tur')");

        // Each statement maps one three-letter code to a two-letter one, first for the source
        // language and then for the target language. Values not listed stay unchanged.
        db.execSQL("UPDATE preference SET value = 'cz' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'ces'");
        db.execSQL("UPDATE preference SET value = 'de' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'deu'");
        db.execSQL("UPDATE preference SET value = 'dk' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'dan'");
        db.execSQL("UPDATE preference SET value = 'en' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'eng'");
        db.execSQL("UPDATE preference SET value = 'es' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'spa'");
        db.execSQL("UPDATE preference SET value = 'fi' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'fin'");
        db.execSQL("UPDATE preference SET value = 'fr' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'fra'");
        db.execSQL("UPDATE preference SET value = 'hu' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'hun'");
        db.execSQL("UPDATE preference SET value = 'it' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'ita'");
        db.execSQL("UPDATE preference SET value = 'lv' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'lav'");
        db.execSQL("UPDATE preference SET value = 'nl' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'nld'");
        db.execSQL("UPDATE preference SET value = 'no' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'nob'");
        db.execSQL("UPDATE preference SET value = 'pl' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'pol'");
        db.execSQL("UPDATE preference SET value = 'pt' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'por'");
        db.execSQL("UPDATE preference SET value = 'sv' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'swe'");
        db.execSQL("UPDATE preference SET value = 'tr' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE' AND value = 'tur'");
        db.execSQL("UPDATE preference SET value = 'cz' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'ces'");
        db.execSQL("UPDATE preference SET value = 'de' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'deu'");
        db.execSQL("UPDATE preference SET value = 'dk' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'dan'");
        db.execSQL("UPDATE preference SET value = 'en' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'eng'");
        db.execSQL("UPDATE preference SET value = 'es' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'spa'");
        db.execSQL("UPDATE preference SET value = 'fi' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'fin'");
        db.execSQL("UPDATE preference SET value = 'fr' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'fra'");
        db.execSQL("UPDATE preference SET value = 'hu' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'hun'");
        db.execSQL("UPDATE preference SET value = 'it' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'ita'");
        db.execSQL("UPDATE preference SET value = 'lv' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'lav'");
        db.execSQL("UPDATE preference SET value = 'nl' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'nld'");
        db.execSQL("UPDATE preference SET value = 'no' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'nob'");
        db.execSQL("UPDATE preference SET value = 'pl' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'pol'");
        db.execSQL("UPDATE preference SET value = 'pt' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'por'");
        db.execSQL("UPDATE preference SET value = 'sv' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'swe'");
        db.execSQL("UPDATE preference SET value = 'tr' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE' AND value = 'tur'");

        // Only the first matching row is examined. If its value is null or empty, the source
        // language defaults to 'en', and the update writes that to every row with this key.
        final Cursor srcLanguageCursor = db.rawQuery("SELECT value FROM preference WHERE [key]='SP_DICTIONARY_SRC_LANGUAGE'", null);
        if (srcLanguageCursor.moveToFirst()) {
            if (srcLanguageCursor.getString(srcLanguageCursor.getColumnIndexOrThrow("value")) == null ||
                    srcLanguageCursor.getString(srcLanguageCursor.getColumnIndexOrThrow("value")).isEmpty()) {
                db.execSQL("UPDATE preference SET value = 'en' WHERE [key] = 'SP_DICTIONARY_SRC_LANGUAGE'");
            }
        }
        srcLanguageCursor.close();

        // Same check for the target language, which defaults to 'de'.
        final Cursor tgtLanguageCursor = db.rawQuery("SELECT value FROM preference WHERE [key]='SP_DICTIONARY_TGT_LANGUAGE'", null);
        if (tgtLanguageCursor.moveToFirst()) {
            if (tgtLanguageCursor.getString(tgtLanguageCursor.getColumnIndexOrThrow("value")) == null ||
                    tgtLanguageCursor.getString(tgtLanguageCursor.getColumnIndexOrThrow("value")).isEmpty()) {
                db.execSQL("UPDATE preference SET value = 'de' WHERE [key] = 'SP_DICTIONARY_TGT_LANGUAGE'");
            }
        }
        tgtLanguageCursor.close();

        // Brackets and double quotes both quote the key identifier here. upgrade_v17 later moves
        // the key column to name, and upgrade_v20 then renames these rows to
        // TRANSLATE_SRC_LANGUAGE and TRANSLATE_TGT_LANGUAGE.
        db.execSQL("UPDATE preference SET [key] = 'SP_TRANSLATE_SRC_LANGUAGE' WHERE \"key\" = 'SP_DICTIONARY_SRC_LANGUAGE'");
        db.execSQL("UPDATE preference SET [key] = 'SP_TRANSLATE_TGT_LANGUAGE' WHERE \"key\" = 'SP_DICTIONARY_TGT_LANGUAGE'");
    }
}
