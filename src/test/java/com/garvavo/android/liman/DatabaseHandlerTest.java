package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
    lines.add("user_version " + database.getVersion());
    String[] queries = {"SELECT name, sql FROM sqlite_master WHERE name <> 'android_metadata' ORDER BY name",
            "SELECT name, value FROM preference ORDER BY name"};
    for (String query : queries) {
      try (Cursor cursor = database.rawQuery(query, null)) {
        while (cursor.moveToNext()) {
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
    SQLiteDatabase created = SQLiteDatabase.create(null);
    db().onCreate(created);
    created.setVersion(DatabaseHandler.DATABASE_VERSION);
    assertEquals(schemaAndPreferences(created), schemaAndPreferences(shipped));
    shipped.close();
    created.close();
  }

  /** A list with the given columns, stored as DlgAddList stores one. */
  private TList newList(String name, boolean checkbox, String... headers) {
    TList list = new TList();
    list.setName(name);
    list.setCheckbox(checkbox);
    list.setEditable(true);
    list.setExpandable(true);
    int listId = db().insertList(list);
    ArrayList<TColumnProp> columns = new ArrayList<>();
    for (int i = 0; i < headers.length; i++) {
      TColumnProp column = new TColumnProp();
      column.setColumnNumber(i);
      column.setHeader(headers[i]);
      column.setWidthWeight(Globals.COLUMN_WEIGHT_DEFAULT_SIZE);
      column.setFkList(listId);
      columns.add(column);
    }
    db().updateColumnProp(columns);
    return db().selectListWithId(listId);
  }

  /** A row as DlgManageRowItem adds one. */
  private int addRow(TList list, String category, Long date, String... values) {
    TRowItem row = new TRowItem();
    ArrayList<TItem> items = new ArrayList<>();
    for (int i = 0; i < values.length; i++) {
      TItem item = new TItem();
      item.setColumnNumber(i);
      item.setValue(values[i]);
      items.add(item);
    }
    row.setAlItem(items);
    row.setDate(date);
    return db().insertRowItem(row, list, null, category);
  }

  private ArrayList<TChildItem> childRow(int rowItemId, String... values) {
    ArrayList<TChildItem> childRow = new ArrayList<>();
    int rowNumber = db().selectMaxRowNumberFromChildItem(rowItemId) + 1;
    for (int i = 0; i < values.length; i++) {
      TChildItem childItem = new TChildItem();
      childItem.setColumnNumber(i);
      childItem.setRowNumber(rowNumber);
      childItem.setFkRowItem(rowItemId);
      childItem.setValue(values[i]);
      childRow.add(childItem);
    }
    return childRow;
  }

  private static List<String> values(List<? extends Object> items) {
    ArrayList<String> values = new ArrayList<>();
    for (Object item : items) {
      values.add(item instanceof TItem ? ((TItem) item).getValue() : ((TChildItem) item).getValue());
    }
    return values;
  }

  /** The first column of the list's rows, in their order. */
  private List<String> rows(TList list, int categoryId) throws Exception {
    ArrayList<String> rows = new ArrayList<>();
    for (TRowItem row : db().selectListOfRowItem(list, categoryId, null)) {
      rows.add(row.getAlItem().get(0).getValue());
    }
    return rows;
  }

  @Test
  public void addEditDeleteAndUndoAList() {
    TList list = newList("Shopping", true, (String) null);
    assertEquals(list.getId(), db().selectListWithName("Shopping").getId());
    assertEquals(1, db().selectListOfColumnProp(list.getId()).size());
    assertTrue(db().isDuplicateList(0, "Shopping"));
    assertFalse(db().isDuplicateList(list.getId(), "Shopping"));

    list.setName("Groceries");
    list.setAutoSort(true);
    db().updateList(list);
    assertTrue(db().selectListWithId(list.getId()).getAutoSort());
    assertEquals(0, db().selectListWithName("Shopping").getId());

    db().deleteList(list.getId(), true);
    assertEquals(0, db().selectListOfList().size());
    assertEquals("Groceries", db().selectListOfUndoMain().get(0).getName());
    db().undoList(db().selectListOfUndoMain().get(0));
    assertEquals(list.getId(), db().selectListWithName("Groceries").getId());

    // UNDO_LIMIT keeps only the newest deleted lists; a permanent delete leaves nothing
    db().updatePreference("UNDO_LIMIT", "1");
    TList other = newList("Other", false, (String) null);
    db().deleteList(list.getId(), true);
    db().deleteList(other.getId(), true);
    assertEquals(1, db().selectListOfUndoMain().size());
    assertEquals("Other", db().selectListOfUndoMain().get(0).getName());
    assertEquals(0, db().selectListWithId(list.getId()).getId());
    db().deleteList(other.getId(), false);
    assertEquals(0, db().selectListWithId(other.getId()).getId());
    assertEquals(0, db().selectListOfUndoMain().size());
  }

  @Test
  public void addEditCheckDeleteAndUndoARow() throws Exception {
    TList list = newList("Todo", true, "Task", "Note");
    long tomorrow = System.currentTimeMillis() + 86400000L;
    int milk = addRow(list, " ", tomorrow, "milk", "2 l");
    addRow(list, " ", null, "bread", "");
    assertEquals(2, db().selectListWithId(list.getId()).getNumberOfUncheckedRowItem());

    TRowItem row = db().selectRowItem(list, milk, null);
    assertEquals(Arrays.asList("milk", "2 l"), values(row.getAlItem()));
    row.getAlItem().get(1).setValue("3 l");
    db().updateRowItem(row, null, " ");
    assertEquals("3 l", db().selectRowItem(list, milk, null).getAlItem().get(1).getValue());

    // checking a row clears its date and the unchecked count follows
    db().setCbState(list, milk, true);
    row = db().selectRowItem(list, milk, null);
    assertTrue(row.getCbState());
    assertNull(row.getDate());
    assertEquals(1, db().selectListWithId(list.getId()).getNumberOfUncheckedRowItem());
    assertTrue(db().cbChecked(list.getId()));
    db().uncheckAllRowItem(list, 0);
    assertEquals(2, db().selectListWithId(list.getId()).getNumberOfUncheckedRowItem());
    db().checkAllRowItem(list, 0);
    assertEquals(0, db().selectListWithId(list.getId()).getNumberOfUncheckedRowItem());

    db().deleteRowItem(list, milk, true);
    assertEquals(Arrays.asList("bread"), rows(list, 0));
    assertEquals(1, db().selectCountUndoRows(list.getId()));
    assertEquals(1, db().selectListWithId(list.getId()).getNumberOfRow());
    db().undoRowItem(db().selectListOfUndoRowItem(list, null).get(0));
    assertEquals(Arrays.asList("milk", "bread"), rows(list, 0));
    db().deleteRowItem(list, milk, false);
    assertEquals(0, db().selectCountUndoRows(list.getId()));
    assertEquals(Arrays.asList("bread"), rows(list, 0));
  }

  @Test
  public void childRowsAreAddedEditedSortedAndDeleted() throws Exception {
    TList list = newList("Words", false, "Word", "Meaning");
    int rowItemId = addRow(list, " ", null, "guagua", "bus");
    assertFalse(db().cbExpandable(list.getId()));
    db().insertChildItem(childRow(rowItemId, "parada", "stop"), null);
    db().insertChildItem(childRow(rowItemId, "coger", "take"), null);

    ArrayList<ArrayList<TChildItem>> childRows = db().selectRowItem(list, rowItemId, null).getAlChildItem();
    assertEquals(Arrays.asList("parada", "stop"), values(childRows.get(0)));
    assertEquals(1, childRows.get(1).get(0).getRowNumber());
    assertTrue(db().cbExpandable(list.getId()));

    childRows.get(0).get(1).setValue("bus stop");
    db().updateChildItem(childRows.get(0), null);
    db().updateListChildItemWithSortId(new ArrayList<>(Arrays.asList(childRows.get(1), childRows.get(0))));
    childRows = db().selectListOfRowChildItem(rowItemId, 2, null);
    assertEquals(Arrays.asList("coger", "take"), values(childRows.get(0)));
    assertEquals(Arrays.asList("parada", "bus stop"), values(childRows.get(1)));

    db().deleteChildItem(childRows.get(0));
    assertEquals(1, db().selectRowItem(list, rowItemId, null).getAlChildItem().size());
  }

  @Test
  public void columnsAreInsertedCopiedMovedAndDeleted() throws Exception {
    TList list = newList("Table", false, "A", "B");
    int rowItemId = addRow(list, " ", null, "a", "b");
    db().insertChildItem(childRow(rowItemId, "ca", "cb"), null);

    db().insertColumn(list, 1, false, null);
    assertEquals("Column 1", db().selectListOfColumnProp(list.getId()).get(1).getHeader());
    TRowItem row = db().selectRowItem(list, rowItemId, null);
    assertEquals(Arrays.asList("a", "", "b"), values(row.getAlItem()));
    assertEquals(Arrays.asList("ca", "", "cb"), values(row.getAlChildItem().get(0)));

    db().insertColumn(list, 0, true, null);
    db().moveColumn(list, 3, Globals.MOVE_COLUMN_TO_LEFT);
    row = db().selectRowItem(list, rowItemId, null);
    assertEquals(Arrays.asList("a", "a", "b", ""), values(row.getAlItem()));
    assertEquals(Arrays.asList("A", "A", "B", "Column 1"), headers(list));

    db().deleteColumn(list, 0);
    db().deleteColumn(list, 2);
    row = db().selectRowItem(list, rowItemId, null);
    assertEquals(Arrays.asList("a", "b"), values(row.getAlItem()));
    assertEquals(Arrays.asList("ca", "cb"), values(row.getAlChildItem().get(0)));
    assertEquals(Arrays.asList("A", "B"), headers(list));
  }

  private List<String> headers(TList list) {
    ArrayList<String> headers = new ArrayList<>();
    for (TColumnProp column : db().selectListOfColumnProp(list.getId())) {
      headers.add(column.getHeader());
    }
    return headers;
  }

  @Test
  public void categoriesFilterTheRows() throws Exception {
    TList list = newList("Pantry", true, (String) null);
    int fruitId = db().insertCategory("Fruit", list.getId());
    assertEquals(fruitId, db().insertCategory("Fruit", list.getId()));
    addRow(list, "Fruit", null, "apple");
    int rice = addRow(list, " ", null, "rice");
    TCategory defaultCategory = db().selectDefaultCategory(list.getId());

    assertEquals(Arrays.asList(" ", "Fruit"), names(db().selectListOfCategory(list.getId())));
    assertEquals(Arrays.asList("Fruit"), names(db().selectListOfCategoryForEdit(list.getId())));
    assertEquals(Arrays.asList("apple"), rows(list, fruitId));
    assertEquals(Arrays.asList("apple", "rice"), rows(list, defaultCategory.getId()));

    db().updateRowItemWithCategoryId(rice, fruitId);
    assertEquals(Arrays.asList("apple", "rice"), rows(list, fruitId));
    db().updateRowItemWithCategoryId(rice, null);
    assertEquals(defaultCategory.getId(), db().selectCategoryByRowId(rice).getId());

    db().checkAllRowItem(list, fruitId);
    assertEquals(1, db().selectListWithId(list.getId()).getNumberOfUncheckedRowItem());

    db().updateCategory(fruitId, "Fruits");
    assertEquals(fruitId, db().selectCategoryByName("Fruits", list.getId()).getId());
    db().deleteCategory(fruitId);
    assertEquals(Arrays.asList(" "), names(db().selectListOfCategory(list.getId())));
    assertEquals(0, db().selectCategory(fruitId).getId());
    assertEquals(Arrays.asList("apple", "rice"), rows(list, 0));
  }

  private static List<String> names(List<TCategory> categories) {
    ArrayList<String> names = new ArrayList<>();
    for (TCategory category : categories) {
      names.add(category.getName());
    }
    return names;
  }

  @Test
  public void listsAreCopiedAndMergedAndRowsCopiedOrMoved() throws Exception {
    TList source = newList("Source", false, (String) null);
    db().insertCategory("Red", source.getId());
    int cherry = addRow(source, "Red", null, "cherry");
    int plum = addRow(source, " ", null, "plum");

    TList copy = db().selectListWithId(db().copyList(source.getId()));
    assertEquals("Source (2)", copy.getName());
    assertEquals(Arrays.asList("cherry", "plum"), rows(copy, 0));
    assertEquals(Arrays.asList("cherry"), rows(copy, db().selectCategoryByName("Red", copy.getId()).getId()));

    TList target = newList("Target", false, "Name", "Colour");
    addRow(target, " ", null, "kiwi", "green");
    assertEquals(target.getId(), db().mergeList(source.getId(), "Target"));
    assertEquals(Arrays.asList("kiwi", "cherry", "plum"), rows(target, 0));
    assertEquals(Arrays.asList("cherry"), rows(target, db().selectCategoryByName("Red", target.getId()).getId()));
    assertEquals(3, db().selectListWithId(target.getId()).getNumberOfRow());

    db().copyMoveRowToList(Globals.COPY_ROW_TO_LIST, cherry, source, copy);
    db().copyMoveRowToList(Globals.MOVE_ROW_TO_LIST, plum, source, target);
    assertEquals(Arrays.asList("cherry"), rows(source, 0));
    assertEquals(Arrays.asList("cherry", "plum", "cherry"), rows(copy, 0));
    assertEquals(Arrays.asList("plum", ""), values(db().selectRowItem(target, plum, null).getAlItem()));
    assertEquals(1, db().selectListWithId(source.getId()).getNumberOfRow());
  }

  @Test
  public void anExportedListImportsWithTheSameRows() throws Exception {
    TList list = newList("Dictionary", false, "Word", "Meaning");
    long date = 1700000040000L; // whole minute: the export writes no seconds
    int gofio = addRow(list, " ", date, "gofio", "flour");
    db().insertChildItem(childRow(gofio, "escaldado", "in broth"), null);
    db().insertChildItem(childRow(gofio, "con leche", ""), null);
    addRow(list, " ", null, "papas", "potatoes");

    File folder = app.getExternalFilesDir(null);
    new FileIO().exportList(app, list, folder.getPath());
    String path = folder.getPath() + File.separator + "Dictionary.txt";
    TList imported = db().selectListWithId(db().importListOfItemFromExport(new FileIO().readFile(path), path));

    assertEquals("Dictionary (2)", imported.getName());
    assertEquals(2, db().selectListOfColumnProp(imported.getId()).size());
    ArrayList<TRowItem> original = db().selectListOfRowItem(list, 0, null);
    ArrayList<TRowItem> copy = db().selectListOfRowItem(imported, 0, null);
    assertEquals(original.size(), copy.size());
    for (int i = 0; i < original.size(); i++) {
      assertEquals(values(original.get(i).getAlItem()), values(copy.get(i).getAlItem()));
      assertEquals(original.get(i).getDate(), copy.get(i).getDate());
      assertEquals(original.get(i).getAlChildItem().size(), copy.get(i).getAlChildItem().size());
      for (int k = 0; k < original.get(i).getAlChildItem().size(); k++) {
        assertEquals(values(original.get(i).getAlChildItem().get(k)), values(copy.get(i).getAlChildItem().get(k)));
      }
    }
  }

  @Test
  public void preferencesAnswerTheirDefaultWhenMissing() {
    assertEquals("100", db().selectPreference("UNDO_LIMIT"));
    db().updatePreference("FONT_SIZE", "20");
    assertEquals("20", db().selectPreference("FONT_SIZE"));
    db().getWritableDatabase().execSQL("DELETE FROM preference WHERE name = 'FONT_SIZE'");
    assertEquals(Globals.FONT_MEDIUM, db().selectPreference("FONT_SIZE"));
    assertEquals("", db().selectPreference("VERSION_NAME"));

    assertTrue(db().isValidSeparator(";"));
    assertFalse(db().isValidSeparator("a"));
    assertFalse(db().isValidSeparator("||"));
    assertFalse(db().isToolsAllowed());
    db().updatePreference("EMAIL_ACCOUNT", Globals.SUPPORT_EMAIL);
    assertTrue(db().isToolsAllowed());
  }

  @Test
  public void loggerKeepsFiltersAndDeletesEntries() {
    db().insertLogger(entry("I", "started"));
    db().insertLogger(entry("E", "broken"));
    ArrayList<TLogger> all = db().selectListOfLogger(app.getString(R.string.lt_log_type_all));
    assertEquals(2, all.size());
    assertEquals("E", all.get(0).getType());
    ArrayList<TLogger> info = db().selectListOfLogger(app.getString(R.string.lt_log_type_info));
    assertEquals(Arrays.asList("started"), Arrays.asList(info.get(0).getValue()));
    assertEquals(1, info.size());

    db().deleteLogger(all.get(0).getId());
    assertEquals(1, db().selectListOfLogger(" ").size());
    db().deleteLogger();
    assertEquals(0, db().selectListOfLogger(" ").size());
  }

  /** An entry as Logger writes one. */
  private static TLogger entry(String type, String value) {
    TLogger logger = new TLogger();
    logger.setDate("2023-01-14T10:00:00Z");
    logger.setType(type);
    logger.setValue(value);
    return logger;
  }

  @Test
  public void aquoteWalksTheListAndStartsOver() {
    TList list = newList("Idioms", false, (String) null);
    assertEquals("", db().selectValueForAquote(list.getId(), 0).getValue());
    addRow(list, " ", null, "first");
    addRow(list, " ", null, "second");
    assertEquals("second", db().selectValueForAquote(list.getId(), 1).getValue());
    assertNull(db().selectValueForAquote(list.getId(), 2).getValue());
    assertEquals(Arrays.asList(Globals.FONT_MEDIUM, app.getString(R.string.lt_color_black), "5"),
        Arrays.asList(db().selectPreferences4AQuote()));
  }

  @Test
  public void aVersion13DatabaseIsUpgradedTo20() throws Exception {
    File file = app.getDatabasePath(app.getString(R.string.db_name));
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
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
        "INSERT INTO preference(key, value) VALUES('SP_FONT_SIZE', '20')",
        "INSERT INTO preference(key, value) VALUES('SP_AUTOSORT', 'true')",
        "INSERT INTO preference(key, value) VALUES('SP_DICTIONARY_SRC_LANGUAGE', 'eng')"}) {
      old.execSQL(sql);
    }
    old.setVersion(13);
    old.close();

    TList list = db().selectListWithName("Old");
    assertTrue(list.getCheckbox());
    assertEquals(1, list.getNumberOfUncheckedRowItem());
    assertEquals(Arrays.asList("Word", "Meaning"), headers(list));
    ArrayList<TRowItem> rows = db().selectListOfRowItem(list, 0, null);
    assertEquals(Arrays.asList("apple", "Apfel"), values(rows.get(0).getAlItem()));
    assertEquals(Arrays.asList("green", "grün"), values(rows.get(0).getAlChildItem().get(0)));
    assertTrue(rows.get(1).getCbState());
    assertEquals("20", db().selectPreference("FONT_SIZE"));
    assertEquals("1", db().selectPreference("AUTOSORT"));
    assertEquals("en", db().selectPreference("TRANSLATE_SRC_LANGUAGE"));
    assertEquals("100", db().selectPreference("UNDO_LIMIT"));

    addRow(list, " ", null, "plum", "Pflaume");
    assertEquals(3, db().selectListWithId(list.getId()).getNumberOfRow());
  }
}
