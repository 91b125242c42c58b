/*
 * Calls the list, undo, preference and schema operations directly, without screens, and checks
 * each result through the matching select calls. One test compares the packaged initial database
 * with one that onCreate builds, line by line, over sqlite_master and the preference table.
 * Another writes a version 13 database and an old log file by hand, then checks what the upgrade
 * leaves when the app next reads the data. The rest build their data through the same calls the
 * screens use and check undo limits, duplicate names and preference fallbacks.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs DatabaseHandler carries, called as the app's screens call it.
 */
public class DatabaseHandlerTest extends AppTestCase {

  /** Each table and index with its SQL, and each preference with its value. */
  private static List<String> schemaAndPreferences(SQLiteDatabase database) {
    ArrayList<String> lines = new ArrayList<>();
    // The user_version line makes the comparison fail if the shipped file's version differs from
    // DATABASE_VERSION.
    lines.add("user_version " + database.getVersion());
    // android_metadata is skipped because Android adds that table itself, and both queries sort by
    // name, so the order in which rows were written does not matter.
    String[] queries = {"SELECT name, sql FROM sqlite_master WHERE name <> 'android_metadata' ORDER BY name",
            "SELECT name, value FROM preference ORDER BY name"};
    for (String query : queries) {
      try (Cursor cursor = database.rawQuery(query, null)) {
        while (cursor.moveToNext()) {
          // Entries whose sql is NULL, such as automatic indexes, print as the name followed by
          // "null" in both lists.
          lines.add(cursor.getString(0) + " " + cursor.getString(1));
        }
      }
    }
    return lines;
  }

  @Test
  public void theShippedDatabaseIsTheOneOnCreateBuilds() throws Exception {
    new FileIO().loadInitialDb(app);
    SQLiteDatabase shipped = SQLiteDatabase.openDatabase(
            app.getDatabasePath(app.getString(R.string.db_name)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    // create(null) gives an in-memory database, so onCreate runs on an empty schema; its version
    // is set by hand so that the user_version lines can match.
    SQLiteDatabase created = SQLiteDatabase.create(null);
    db().onCreate(created);
    created.setVersion(DatabaseHandler.DATABASE_VERSION);
    assertEquals(schemaAndPreferences(created), schemaAndPreferences(shipped));
    shipped.close();
    created.close();
  }

  private static List<String> values(List<? extends Object> items) {
    ArrayList<String> values = new ArrayList<>();
    for (Object item : items) {
      // Accepts TItem or TChildItem; any other type fails the cast.
      values.add(item instanceof TItem ? ((TItem) item).getValue() : ((TChildItem) item).getValue());
    }
    return values;
  }

  @Test
  public void addEditDeleteAndUndoAList() {
    TList list = newList("Shopping", true, false, 0, (String) null);
    assertEquals(list.getId(), db().selectListWithName("Shopping").getId());
    // A new list starts with exactly one column property.
    assertEquals(1, db().selectListOfColumnProp(list.getId()).size());
    // isDuplicateList skips the list whose id is passed in: id 0 matches no list, so Shopping
    // counts as a duplicate, while passing the list's own id lets it keep its name.
    assertTrue(db().isDuplicateList(0, "Shopping"));
    assertFalse(db().isDuplicateList(list.getId(), "Shopping"));

    list.setName("Groceries");
    list.setAutoSort(true);
    db().updateList(list);
    assertTrue(db().selectListWithId(list.getId()).getAutoSort());
    // A name that no longer exists gives a list with id 0, not null.
    assertEquals(0, db().selectListWithName("Shopping").getId());

    // Passing true moves the list to the undo entries, and undoList brings it back under the same
    // id.
    db().deleteList(list.getId(), true);
    assertEquals(0, db().selectListOfList().size());
    assertEquals("Groceries", db().selectListOfUndoMain().get(0).getName());
    db().undoList(db().selectListOfUndoMain().get(0));
    assertEquals(list.getId(), db().selectListWithName("Groceries").getId());

    // UNDO_LIMIT keeps only the newest deleted lists; a permanent delete leaves nothing
    db().updatePreference("UNDO_LIMIT", "1");
    TList other = newList("Other", false, false, 0, (String) null);
    // With the limit at 1, deleting Groceries and then Other leaves only Other undoable; Groceries
    // is gone from both places, since selectListWithId answers id 0.
    db().deleteList(list.getId(), true);
    db().deleteList(other.getId(), true);
    assertEquals(1, db().selectListOfUndoMain().size());
    assertEquals("Other", db().selectListOfUndoMain().get(0).getName());
    assertEquals(0, db().selectListWithId(list.getId()).getId());
    // Passing false deletes for good and also removes Other's undo entry, leaving none.
    db().deleteList(other.getId(), false);
    assertEquals(0, db().selectListWithId(other.getId()).getId());
    assertEquals(0, db().selectListOfUndoMain().size());
  }

  private List<String> headers(TList list) {
    ArrayList<String> headers = new ArrayList<>();
    for (TColumnProp column : db().selectListOfColumnProp(list.getId())) {
      headers.add(column.getHeader());
    }
    return headers;
  }

  @Test
  public void preferencesAnswerTheirDefaultWhenMissing() {
    // A fresh database answers 100 for UNDO_LIMIT.
    assertEquals("100", db().selectPreference("UNDO_LIMIT"));
    db().updatePreference("FONT_SIZE", "20");
    assertEquals("20", db().selectPreference("FONT_SIZE"));
    // Deleting the row directly shows the fallbacks: FONT_SIZE falls back to Globals.FONT_MEDIUM,
    // and VERSION_NAME falls back to an empty string.
    db().getWritableDatabase().execSQL("DELETE FROM preference WHERE name = 'FONT_SIZE'");
    assertEquals(Globals.FONT_MEDIUM, db().selectPreference("FONT_SIZE"));
    assertEquals("", db().selectPreference("VERSION_NAME"));

    // The single character ";" is accepted, while the letter "a" and the two-character "||" are
    // rejected.
    assertTrue(db().isValidSeparator(";"));
    assertFalse(db().isValidSeparator("a"));
    assertFalse(db().isValidSeparator("||"));
    // isToolsAllowed turns true once EMAIL_ACCOUNT holds Globals.SUPPORT_EMAIL.
    assertFalse(db().isToolsAllowed());
    db().updatePreference("EMAIL_ACCOUNT", Globals.SUPPORT_EMAIL);
    assertTrue(db().isToolsAllowed());
  }

  @Test
  public void aVersion13DatabaseIsUpgradedTo20() throws Exception {
    // The old file is written at the same path the app opens, so the select calls below read the
    // upgraded data.
    File file = app.getDatabasePath(app.getString(R.string.db_name));
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    // In the version 13 layout, list settings are packed into pipe-separated texts, preferences
    // are keyed by a key column with SP_ prefixes, and child items hang off an item through
    // rowchild.
    for (String sql : new String[]{
        "CREATE TABLE list(_id INTEGER PRIMARY KEY, autosort TEXT, name TEXT, number_of_items_in_row INTEGER, "
            + "number_of_rows INTEGER, number_of_unchecked_items INTEGER, password TEXT, show_search_index TEXT, "
            + "sortid INTEGER, type INTEGER, udl_checkbox_list TEXT, udl_column_width TEXT, udl_show_header TEXT)",
        "CREATE TABLE category(_id INTEGER PRIMARY KEY, name TEXT, fk_list INTEGER)",
        "CREATE TABLE row(_id INTEGER PRIMARY KEY, fk_category INTEGER, fk_list INTEGER)",
        "CREATE TABLE item(_id INTEGER PRIMARY KEY, attachment TEXT, cbstate TEXT, column INTEGER, date INTEGER, "
            + "image TEXT, rating TEXT, sortid INTEGER, value TEXT, fk_formula INTEGER, fk_row INTEGER)",
        "CREATE TABLE childitem(_id INTEGER PRIMARY KEY, attachment TEXT, cbstate TEXT, column INTEGER, date INTEGER, "
            + "image TEXT, rating TEXT, sortid INTEGER, value TEXT, fk_formula INTEGER, fk_rowchild INTEGER)",
        "CREATE TABLE rowchild(_id INTEGER PRIMARY KEY, fk_item INTEGER)",
        "CREATE TABLE formula(_id INTEGER PRIMARY KEY)",
        "CREATE TABLE suggestion(_id INTEGER PRIMARY KEY)",
        "CREATE TABLE iso639_3(_id INTEGER PRIMARY KEY)",
        "CREATE TABLE preference(_id INTEGER PRIMARY KEY, key TEXT, value TEXT)",
        "INSERT INTO list VALUES(1, 'false', 'Old', 2, 2, 1, NULL, 'none', 0, 6, 'Y', 'WEIGHT|10.0|10.0', 'Y|Word|Meaning')",
        "INSERT INTO category VALUES(1, ' ', 1)",
        "INSERT INTO row VALUES(1, 1, 1)",
        "INSERT INTO row VALUES(2, 1, 1)",
        "INSERT INTO item VALUES(1, NULL, '0', 0, NULL, NULL, NULL, 0, 'apple', NULL, 1)",
        "INSERT INTO item VALUES(2, NULL, '0', 1, NULL, NULL, NULL, 0, 'Apfel', NULL, 1)",
        "INSERT INTO item VALUES(3, NULL, '1', 0, NULL, NULL, NULL, 1, 'pear', NULL, 2)",
        "INSERT INTO item VALUES(4, NULL, '1', 1, NULL, NULL, NULL, 1, 'Birne', NULL, 2)",
        "INSERT INTO rowchild VALUES(1, 1)",
        "INSERT INTO childitem VALUES(1, NULL, '0', 0, NULL, NULL, NULL, 0, 'green', NULL, 1)",
        "INSERT INTO childitem VALUES(2, NULL, '0', 1, NULL, NULL, NULL, 0, 'grün', NULL, 1)",
        // a single-column list: each child row holds one item of column 0
        "INSERT INTO list VALUES(2, 'false', 'Walks', 1, 1, 0, NULL, 'none', 1, 6, 'N', 'WEIGHT|10.0', 'N')",
        "INSERT INTO category VALUES(2, ' ', 2)",
        "INSERT INTO row VALUES(3, 2, 2)",
        "INSERT INTO item VALUES(5, NULL, '0', 0, NULL, NULL, NULL, 0, 'park', NULL, 3)",
        "INSERT INTO rowchild VALUES(2, 5)",
        "INSERT INTO childitem VALUES(3, NULL, '0', 0, NULL, NULL, NULL, 0, 'pond', NULL, 2)",
        "INSERT INTO childitem VALUES(4, NULL, '0', 0, NULL, NULL, NULL, 1, 'bridge', NULL, 2)",
        "INSERT INTO preference(key, value) VALUES('SP_FONT_SIZE', '20')",
        "INSERT INTO preference(key, value) VALUES('SP_AUTOSORT', 'true')",
        "INSERT INTO preference(key, value) VALUES('SP_DICTIONARY_SRC_LANGUAGE', 'eng')"}) {
      old.execSQL(sql);
    }
    // The version is set after the tables and rows exist, so the upgrade starts from 13.
    old.setVersion(13);
    old.close();
    // the log file of those versions: a date line, then the message lines of the entry
    java.nio.file.Files.write(new File(app.getFilesDir(), "logger.log").toPath(), Arrays.asList(
        "2019-05-01 10:00", "java.lang.IllegalStateException: first failure", "    at somewhere in the list screen",
        "2019-05-02 11:00", "java.lang.NullPointerException: second failure",
        "2019-05-03 12:00", "java.io.IOException: third failure, the newest one"));

    TList list = db().selectListWithName("Old");
    assertTrue(list.getCheckbox());
    // The value 1 agrees both with the old number_of_unchecked_items and with the one row whose
    // cbstate is '0'.
    assertEquals(1, list.getNumberOfUncheckedRowItem());
    // The headers come from the parts of udl_show_header after the first, so 'Y|Word|Meaning'
    // gives Word and Meaning.
    assertEquals(Arrays.asList("Word", "Meaning"), headers(list));
    ArrayList<TRowItem> rows = db().selectListOfRowItem(list, 0, null);
    assertEquals(Arrays.asList("apple", "Apfel"), values(rows.get(0).getAlItem()));
    assertEquals(Arrays.asList("green", "grün"), values(rows.get(0).getAlChildItem().get(0)));
    // A cbstate of '1' on pear's items becomes a checked row.
    assertTrue(rows.get(1).getCbState());
    ArrayList<List<String>> walk = new ArrayList<>();
    for (ArrayList<TChildItem> childRow : db().selectListOfRowItem(db().selectListWithName("Walks"), 0, null).get(0).getAlChildItem())
      walk.add(values(childRow));
    // The two child items under one rowchild come back as two child rows of one item each, ordered
    // by sortid 0 and then 1.
    assertEquals(Arrays.asList(Arrays.asList("pond"), Arrays.asList("bridge")), walk);
    // Preferences lose their SP_ prefix, AUTOSORT 'true' becomes '1' and eng becomes en, while
    // UNDO_LIMIT, which was absent, gets its default.
    assertEquals("20", db().selectPreference("FONT_SIZE"));
    assertEquals("1", db().selectPreference("AUTOSORT"));
    assertEquals("en", db().selectPreference("TRANSLATE_SRC_LANGUAGE"));
    assertEquals("100", db().selectPreference("UNDO_LIMIT"));
    ArrayList<String> imported = new ArrayList<>();
    for (TLogger entry : db().selectListOfLogger(app.getString(R.string.lt_log_type_all))) {
      // Entries dated 2019 are the imported ones; inserting each at index 0 reverses the select's
      // order, which the assertion shows to be newest first, so the list ends up oldest first.
      if (entry.getDate().startsWith("2019")) imported.add(0, entry.getDate() + " " + entry.getType() + " " + entry.getValue());
    }
    // Each date line starts an entry of type E, and the lines after it are joined with the
    // platform line separator, so the first entry spans two lines.
    assertEquals(Arrays.asList("2019-05-01 10:00 E java.lang.IllegalStateException: first failure" + System.lineSeparator()
            + "    at somewhere in the list screen", "2019-05-02 11:00 E java.lang.NullPointerException: second failure",
        "2019-05-03 12:00 E java.io.IOException: third failure, the newest one"), imported);

    addRow(list, " ", null, "plum", "Pflaume");
    // Adding a row after the upgrade makes three rows, so the stored row count is kept up to date
    // rather than fixed at the old 2.
    assertEquals(3, db().selectListWithId(list.getId()).getNumberOfRow());
  }
}
