/*
 * Each test seeds the database through db(), newList and addRow, starts Main with home(), and then
 * acts through the views a user's taps reach. Those are the options menu by item id, the
 * long-press menu by action id, dialog fragments by tag, and RecyclerView rows scrolled into view.
 * Results are checked on screen (title, row text, icons, snackbar, current fragment) and in the
 * database or files written. settle() follows every step, so queued main-thread work, dialogs and
 * fragment transactions are done before the next assertion.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The jobs of the list of lists (ListMain, its menu and its long-press menu), done from Main as a
 * user does them.
 */
public class ListMainTest extends AppTestCase {

  /**
   * The two lists present before any test adds its own; several assertions expect exactly these
   * beside the added ones.
   */
  private static final String KANAREN = "Dictionary Kanaren";
  private static final String IDIOMS = "Idioms4AQuote";

  /** Starts the app and goes back from the version log to the list of lists. */
  private void home() {
    // Main opens on the version log, so one back press reaches ListMain.
    startMain();
    main.onBackPressed();
    settle();
  }

  private MainViewModel viewModel() {
    // The view model is scoped to the activity, so this reads the same list and row ids that the
    // fragments set.
    return new ViewModelProvider(main).get(MainViewModel.class);
  }

  private void menu(int itemId) {
    screen().onOptionsItemSelected(new RoboMenuItem(itemId));
    settle();
  }

  private RecyclerView recycler() {
    return screen().requireView().findViewById(R.id.list);
  }

  /** The rows of the list of lists, as shown. */
  private List<String> names() {
    // Names are read from the adapter, not from views, so rows out of view are included.
    AdapterListMain adapter = (AdapterListMain) recycler().getAdapter();
    ArrayList<String> names = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      names.add(adapter.getItem(i).getName());
    }
    return names;
  }

  private RecyclerView.ViewHolder holder(int position) {
    recycler().scrollToPosition(position);
    settle();
    return recycler().findViewHolderForAdapterPosition(position);
  }

  private View row(String name) {
    return holder(names().indexOf(name)).itemView;
  }

  /** Long-presses a list and taps the entry of its context menu with the given action. */
  private void contextMenu(String name, int action) {
    // The long press opens the context menu as an AlertDialog whose item ids are the action codes,
    // so an entry is found by id, not by text or position.
    row(name).performLongClick();
    settle();
    ListView entries = ShadowAlertDialog.getLatestAlertDialog().getListView();
    for (int i = 0; i < entries.getAdapter().getCount(); i++) {
      if (entries.getAdapter().getItemId(i) == action) {
        entries.performItemClick(null, i, action);
        settle();
        return;
      }
    }
    // Reached only when the menu offers no entry with that id for this list.
    fail("no entry " + action + " for " + name);
  }

  /** The actions the context menu of a list offers. */
  private List<Long> contextActions(String name) {
    row(name).performLongClick();
    settle();
    Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The cast is to the platform AlertDialog, the type ShadowAlertDialog records.
    ListView entries = ((android.app.AlertDialog) dialog).getListView();
    ArrayList<Long> actions = new ArrayList<>();
    for (int i = 0; i < entries.getAdapter().getCount(); i++) {
      actions.add(entries.getAdapter().getItemId(i));
    }
    // Dismissed so that the next long press opens a fresh dialog for getLatestAlertDialog to
    // return.
    dialog.dismiss();
    return actions;
  }

  private AlertDialog dialog(String tag) {
    DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    // A missing fragment fails with its tag as the message rather than a NullPointerException.
    assertNotNull(tag, fragment);
    return (AlertDialog) fragment.getDialog();
  }

  private Button ok(String tag) {
    return dialog(tag).getButton(AlertDialog.BUTTON_POSITIVE);
  }

  private void clickOk(String tag) {
    ok(tag).performClick();
    settle();
  }

  private void type(Dialog dialog, int id, String text) {
    ((EditText) dialog.findViewById(id)).setText(text);
  }

  private TList list(String name) {
    return db().selectListWithName(name);
  }

  /** A list with a password, and a row. */
  private void secretList() {
    TList secret = newList("Secret", false, false, 0, (String) null);
    // The password field is written straight to the database, outside any dialog; the string is
    // used as it stands.
    secret.setPassword("aGFzaA==\n");
    db().updateList(secret);
    addRow(secret, " ", null, "hidden");
  }

  private ArrayList<TRowItem> rows(String name) throws Exception {
    return db().selectListOfRowItem(list(name), 0, null);
  }

  private static String value(TRowItem row, int column) {
    return row.getAlItem().get(column).getValue();
  }

  /** The system's speech recognizer: present, and answering the launched intent with a phrase. */
  private void recognizerPresent() {
    ComponentName recognizer = new ComponentName(app, "Recognizer");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
    shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
  }

  private void speak(String phrase) {
    // The mic item must have launched ACTION_RECOGNIZE_SPEECH for a result; the reply offers two
    // candidates, and the voice test shows that only the first is stored.
    ShadowActivity.IntentForResult launched = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, launched.intent.getAction());
    Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase, "other")));
    shadowOf(main).receiveResult(launched.intent, Activity.RESULT_OK, result);
    settle();
  }

  @Test
  public void showsListsWithCountsAndIconsSortsAndReordersByDrag() throws Exception {
    TList tasks = newList("Tasks", true, false, 0, (String) null);
    addRow(tasks, " ", null, "milk");
    addRow(tasks, " ", null, "eggs");
    addRow(tasks, " ", null, "tea");
    // Tasks gets three rows with the first checked, so its row reads "(3/2)": three rows, two
    // unchecked.
    db().setCbState(list("Tasks"), rows("Tasks").get(0).getId(), true);
    home();

    assertEquals(main.getString(R.string.app_name) + " [3]", main.getSupportActionBar().getTitle().toString());
    assertEquals(Arrays.asList(KANAREN, IDIOMS, "Tasks"), names());
    assertRow("Tasks", "Tasks (3/2)", R.drawable.ic_list_checkbox);
    assertRow(IDIOMS, IDIOMS + " (" + list(IDIOMS).getNumberOfRow() + ")", R.drawable.ic_list_single_column);
    assertRow(KANAREN, KANAREN + " (" + list(KANAREN).getNumberOfRow() + ")", R.drawable.ic_list_multi_column);
    // The reorder handle is hidden while auto sort is on.
    assertEquals(View.INVISIBLE, row(KANAREN).findViewById(R.id.iv_reorder).getVisibility());

    // The first sort reverses the shown order, and the second restores it.
    menu(R.id.sort);
    assertEquals(Arrays.asList("Tasks", IDIOMS, KANAREN), names());
    menu(R.id.sort);
    assertEquals(Arrays.asList(KANAREN, IDIOMS, "Tasks"), names());

    // without auto sort the lists keep the order the user drags them into
    db().updatePreference("AUTOSORT", "0");
    drawer(R.id.home);
    settle();
    // With auto sort off, the list follows the stored order rather than names, which here puts
    // Tasks first.
    assertEquals(Arrays.asList("Tasks", KANAREN, IDIOMS), names());
    assertEquals(View.VISIBLE, row(KANAREN).findViewById(R.id.iv_reorder).getVisibility());
    ItemTouchHelper.Callback callback = touchCallback();
    // Moving row 0 to row 2 puts Tasks last; the drag ends with the idle state, and the stored
    // sort ids then match the shown order.
    assertTrue(callback.onMove(recycler(), holder(0), holder(2)));
    callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
    ArrayList<TList> stored = db().selectListOfList();
    stored.sort((a, b) -> Integer.compare(a.getSortId(), b.getSortId()));
    assertEquals(Arrays.asList(KANAREN, IDIOMS, "Tasks"), names());
    assertEquals(names(), Arrays.asList(stored.get(0).getName(), stored.get(1).getName(), stored.get(2).getName()));
  }

  private void assertRow(String name, String text, int icon) {
    View row = row(name);
    assertEquals(text, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    // getCreatedFromResId tells which drawable resource the icon was set from.
    assertEquals(icon, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_list_type)).getDrawable()).getCreatedFromResId());
  }

  /** The drag and swipe gestures of the list of lists, as the ItemTouchHelper a touch reaches first gets them. */
  private ItemTouchHelper.Callback touchCallback() {
    // The first ItemTouchHelper among the decorations is kept; its callback is a private field, so
    // reflection reads it.
    ItemTouchHelper helper = null;
    for (int i = 0; i < recycler().getItemDecorationCount(); i++) {
      if (helper == null && recycler().getItemDecorationAt(i) instanceof ItemTouchHelper) {
        helper = (ItemTouchHelper) recycler().getItemDecorationAt(i);
      }
    }
    try {
      java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
      field.setAccessible(true);
      return (ItemTouchHelper.Callback) field.get(helper);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void addsListWithItsOptionsRefusesTakenNamesAndStopsAtSevenInLite() {
    home();
    menu(R.id.add);
    AlertDialog dialog = dialog("DlgAddList");
    // OK stays disabled while the name is empty or taken and turns on for " Shopping ", which is
    // stored trimmed as "Shopping".
    assertFalse(ok("DlgAddList").isEnabled());
    type(dialog, R.id.tiet_name, KANAREN);
    assertFalse(ok("DlgAddList").isEnabled());
    type(dialog, R.id.tiet_name, " Shopping ");
    assertTrue(ok("DlgAddList").isEnabled());
    dialog.findViewById(R.id.cb_checkbox).performClick();
    dialog.findViewById(R.id.cb_auto_sort).performClick();
    // Checking the header option lets the header field name the new list's single column.
    dialog.findViewById(R.id.cb_header).performClick();
    type(dialog, R.id.et_header, "Item");
    clickOk("DlgAddList");

    TList shopping = list("Shopping");
    assertTrue(shopping.getCheckbox());
    assertTrue(shopping.getAutoSort());
    assertNull(shopping.getPassword());
    ArrayList<TColumnProp> columns = db().selectListOfColumnProp(shopping.getId());
    assertEquals(1, columns.size());
    assertEquals("Item", columns.get(0).getHeader());
    assertTrue(names().contains("Shopping"));
    assertEquals(shopping.getId(), (int) viewModel().getListId());

    // Two shipped lists plus Shopping make three; List 4 to List 7 make seven, and the next add is
    // refused with the pro-version snackbar and no dialog.
    for (int i = 4; i <= 7; i++) {
      newList("List " + i, false, false, 0, (String) null);
    }
    menu(R.id.add);
    assertEquals(main.getString(R.string.lt_get_pro_version), snackbar());
    assertNull(main.getSupportFragmentManager().findFragmentByTag("DlgAddList"));
    assertEquals(7, db().selectListOfList().size());
  }

  @Test
  public void opensListAndEditsNameOptionsHeadersAndWidths() {
    home();
    // Column 1's width weight before the edit, to show that the plus button adds 1 to it.
    float weight = db().selectListOfColumnProp(list(KANAREN).getId()).get(1).getWidthWeight();
    contextMenu(KANAREN, Globals.EDIT_LIST);
    AlertDialog dialog = dialog("DlgEditList");
    type(dialog, R.id.tiet_name, IDIOMS);
    assertFalse(ok("DlgEditList").isEnabled());
    type(dialog, R.id.tiet_name, "Kanaren");
    dialog.findViewById(R.id.cb_checkbox).performClick();
    CheckBox header = dialog.findViewById(R.id.cb_header);
    // The header box may already be checked for this list, and a click toggles it, so it is
    // clicked only when unchecked.
    if (!header.isChecked()) header.performClick();
    ((EditText) ((TableRow) dialog.findViewById(R.id.tr_header)).getChildAt(1)).setText("English");
    View width = ((TableRow) dialog.findViewById(R.id.tr_textview)).getChildAt(1);
    // Touching column 1's width view selects it as the column the plus button widens.
    width.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    dialog.findViewById(R.id.bt_plus_width).performClick();
    // passwords that differ are refused, and the dialog stays open with the edits
    dialog.findViewById(R.id.cb_password).performClick();
    type(dialog, R.id.tiet_password_1, "pw");
    type(dialog, R.id.et_password2, "wp");
    clickOk("DlgEditList");
    assertEquals(main.getString(R.string.lt_passwords_not_equal), snackbar());
    assertTrue(dialog("DlgEditList").isShowing());
    dialog.findViewById(R.id.cb_password).performClick();
    clickOk("DlgEditList");

    TList kanaren = list("Kanaren");
    assertTrue(kanaren.getCheckbox());
    ArrayList<TColumnProp> columns = db().selectListOfColumnProp(kanaren.getId());
    assertEquals("English", columns.get(1).getHeader());
    assertEquals(weight + 1, columns.get(1).getWidthWeight(), 0.01);
    // a checkbox list now: every row counts as unchecked
    int rows = kanaren.getNumberOfRow();
    assertRow("Kanaren", "Kanaren (" + rows + "/" + rows + ")", R.drawable.ic_list_checkbox);

    // a long press opens the menu only, not the list as well when the finger lifts
    View pressed = row("Kanaren");
    pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    // Idling one second while the finger is down lets the long click fire before ACTION_UP.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    pressed.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    settle();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertTrue(screen() instanceof ListMain);
    ShadowAlertDialog.getLatestAlertDialog().dismiss();

    // A plain tap opens the list and sets its id in the view model.
    row("Kanaren").performClick();
    settle();
    assertTrue(screen() instanceof ListRowItem);
    assertEquals(kanaren.getId(), (int) viewModel().getListId());
  }

  @Test
  public void horizontalScrollSplitsTheScreenAndTheButtonsWidenFromThere() {
    home();
    contextMenu(KANAREN, Globals.EDIT_LIST);
    AlertDialog dialog = dialog("DlgEditList");
    dialog.findViewById(R.id.cb_horizontal_scroll).performClick();
    View width = ((TableRow) dialog.findViewById(R.id.tr_textview)).getChildAt(1);
    width.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    dialog.findViewById(R.id.bt_plus_width).performClick();
    clickOk("DlgEditList");

    // With horizontal scroll, each column is set to half the screen width in pixels, and the plus
    // button adds 10 pixels to the selected column 1.
    int half = main.getResources().getDisplayMetrics().widthPixels / 2;
    ArrayList<TColumnProp> columns = db().selectListOfColumnProp(list(KANAREN).getId());
    assertEquals(half, columns.get(0).getWidthPixel());
    assertEquals(half + 10, columns.get(1).getWidthPixel());
  }

  @Test
  public void deletedListGoesToUndoWhereItIsRestoredOrRemoved() {
    // This preference turns on swipe to delete.
    db().updatePreference("SWIPE_DELETE", "1");
    home();
    int idioms = list(IDIOMS).getId();
    // IDIOMS is the list held in AQUOTE_LIST; deleting it resets that preference to "0".
    assertEquals(String.valueOf(idioms), db().selectPreference("AQUOTE_LIST"));
    contextMenu(IDIOMS, Globals.DELETE_LIST);
    assertTrue(dialog("DlgConfirmAction").isShowing());
    clickOk("DlgConfirmAction");
    assertEquals(Arrays.asList(KANAREN), names());
    assertEquals("0", db().selectPreference("AQUOTE_LIST"));

    // swiping deletes the other list without asking
    ItemTouchHelper.Callback callback = touchCallback();
    // The movement flags must allow a LEFT swipe.
    assertNotEquals(0, callback.getMovementFlags(recycler(), holder(0)) & ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT));
    // A swipe deletes without the confirmation dialog, and both deleted lists are then held in the
    // undo table.
    callback.onSwiped(holder(0), ItemTouchHelper.LEFT);
    assertTrue(names().isEmpty());
    assertEquals(2, db().selectListOfUndoMain().size());

    menu(R.id.undo);
    assertTrue(screen() instanceof ListUndoMain);
    RecyclerView undo = recycler();
    assertEquals(2, undo.getAdapter().getItemCount());
    // Position 1 holds IDIOMS; undo restores it with the same id.
    undo.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb).performClick();
    menu(R.id.undo);
    assertEquals(1, recycler().getAdapter().getItemCount());
    assertEquals(idioms, list(IDIOMS).getId());

    // The remaining entry, KANAREN, is removed for good, which leaves only IDIOMS in the list
    // table.
    recycler().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
    menu(R.id.delete_permanently);
    clickOk("DlgConfirmAction");
    assertEquals(0, recycler().getAdapter().getItemCount());
    assertTrue(db().selectListOfUndoMain().isEmpty());
    assertEquals(Arrays.asList(idioms), Arrays.asList(db().selectListOfList().get(0).getId()));

    main.onBackPressed();
    settle();
    assertEquals(Arrays.asList(IDIOMS), names());
  }

  @Test
  public void copiesListAndMergesItIntoAnother() throws Exception {
    home();
    int count = rows(IDIOMS).size();
    contextMenu(IDIOMS, Globals.COPY_LIST);
    // A copy takes the source name with " (2)" appended.
    String copy = IDIOMS + " (2)";
    assertEquals(count, rows(copy).size());
    assertEquals(value(rows(IDIOMS).get(0), 0), value(rows(copy).get(0), 0));
    assertTrue(names().contains(copy));

    contextMenu(IDIOMS, Globals.MERGE_LIST);
    Spinner targets = dialog("DlgMergeList").findViewById(R.id.spinnerCategory);
    // The merge targets are the other lists, in order, without the source.
    assertEquals(Arrays.asList(KANAREN, copy), Arrays.asList(targets.getItemAtPosition(0), targets.getItemAtPosition(1)));
    targets.setSelection(1);
    settle();
    assertTrue(ok("DlgMergeList").isEnabled());
    // leaving the app and coming back keeps the choice
    controller.pause().stop();
    controller.restart().start().resume();
    settle();
    assertTrue(ok("DlgMergeList").isEnabled());
    clickOk("DlgMergeList");
    // Merging appends the source rows to the target, doubling its count; the source is unchanged,
    // and the target becomes the current list.
    assertEquals(2 * count, rows(copy).size());
    assertEquals(count, rows(IDIOMS).size());
    assertEquals(list(copy).getId(), (int) viewModel().getListId());
  }

  @Test
  public void exportsListAndImportsItBackWithDatesAndChildRows() throws Exception {
    Calendar calendar = Calendar.getInstance();
    calendar.set(2031, Calendar.MARCH, 4, 9, 30, 0);
    // Milliseconds are cleared so that the date imported back can equal the one that was exported.
    calendar.set(Calendar.MILLISECOND, 0);
    TList trip = newList("Trip", false, false, 0, null, null);
    addRow(trip, " ", null, "tent", "2");
    addChild(addRow(trip, " ", calendar.getTimeInMillis(), "map", "1"), null, "north", "n");
    home();

    contextMenu("Trip", Globals.EXPORT_LIST);
    String directory = db().selectPreference("EXPORT_DIR");
    assertEquals(main.getString(R.string.lt_export_completed, directory), snackbar());
    List<String> lines = Files.readAllLines(new File(directory, "Trip.txt").toPath(), StandardCharsets.UTF_8);
    // Columns are joined by "|", a dated row gets its date as a further field, and child rows
    // follow their parent between childitem tags.
    assertEquals(Arrays.asList("tent|2", "map|1|" + Globals.formatDateToString(calendar.getTimeInMillis()),
        "<childitem>", "north|n", "</childitem>"), lines);

    // External storage must read as mounted for the import to open the file explorer.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    menu(R.id.import_file);
    assertTrue(screen() instanceof ListFileExplorer);
    RecyclerView files = recycler();
    // Starts at 1 to skip the "up" row.
    for (int i = 1; i < files.getAdapter().getItemCount(); i++) {
      if (((AdapterFileExplorer) files.getAdapter()).getItem(i).getFileName().equals("Trip.txt")) {
        files.scrollToPosition(i);
        settle();
        files.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb).performClick();
      }
    }
    menu(R.id.select);
    assertTrue(screen() instanceof ListMain);
    assertEquals(main.getString(R.string.lt_import_completed), snackbar());

    // Import makes a new list, named "Trip (2)" because "Trip" exists.
    ArrayList<TRowItem> imported = rows("Trip (2)");
    assertEquals(2, imported.size());
    assertEquals(Arrays.asList("tent", "2"), Arrays.asList(value(imported.get(0), 0), value(imported.get(0), 1)));
    assertNull(imported.get(0).getDate());
    assertEquals(Long.valueOf(calendar.getTimeInMillis()), imported.get(1).getDate());
    assertEquals("north", imported.get(1).getAlChildItem().get(0).get(0).getValue());
    assertEquals("n", imported.get(1).getAlChildItem().get(0).get(1).getValue());
    assertTrue(names().contains("Trip (2)"));
  }

  @Test
  public void createsHtmlReportAndShowsIt() throws Exception {
    TList trip = newList("Trip", false, false, 0, null, null);
    addChild(addRow(trip, " ", null, "tent", "2"), null, "pegs", "12");
    home();

    contextMenu("Trip", Globals.CREATE_LIST_REPORT);
    // The report goes to the export directory as the list name with ".html".
    String report = new File(db().selectPreference("EXPORT_DIR"), "Trip.html").getPath();
    assertTrue(dialog("DlgShowReport").isShowing());
    clickOk("DlgShowReport");
    assertTrue(screen() instanceof Attachment);
    assertEquals("Trip.html", main.getSupportActionBar().getTitle().toString());

    String html = new String(Files.readAllBytes(new File(report).toPath()), StandardCharsets.UTF_8);
    // Each cell is on its own line, and child rows share the table format.
    assertTrue(html, html.contains("<td>tent</td>\n<td>2</td>"));
    assertTrue(html, html.contains("<td>pegs</td>\n<td>12</td>"));
    assertTrue(html, html.contains(main.getString(R.string.lt_copyright, Calendar.getInstance().get(Calendar.YEAR))));
    assertEquals(trip.getId(), (int) viewModel().getListId());
  }

  @Test
  public void searchesRowsOfAllListsAndGoesToTheRowsList() throws Exception {
    secretList();
    home();
    menu(R.id.list_all_lists);
    assertTrue(screen() instanceof ListAllList);
    // Secret is protected, so only the rows of the two other lists are listed.
    int all = rows(KANAREN).size() + rows(IDIOMS).size();
    assertEquals(all, recycler().getAdapter().getItemCount());
    // the row picked stays picked when the first row comes back into view
    holder(1).itemView.findViewById(R.id.rb).performClick();
    // Scrolling to the end recycles the first rows; when they are bound again, the pick must stay
    // on row 1.
    holder(all - 1);
    assertFalse(((android.widget.RadioButton) holder(0).itemView.findViewById(R.id.rb)).isChecked());
    assertTrue(((android.widget.RadioButton) holder(1).itemView.findViewById(R.id.rb)).isChecked());

    EditText search = screen().requireView().findViewById(R.id.et_search);
    search.requestFocus();
    // "GOF" matches one row, "gofio" in KANAREN, so the search ignores case; await waits for the
    // filtered count.
    search.setText("GOF");
    await(() -> recycler().getAdapter().getItemCount() == 1);
    assertEquals(main.getString(R.string.lt_all_lists) + " [1]", main.getSupportActionBar().getTitle().toString());
    holder(0);
    // Going to the list opens the row's list and sets both list and row ids in the view model.
    menu(R.id.goto_list);
    assertTrue(screen() instanceof ListRowItem);
    assertEquals(list(KANAREN).getId(), (int) viewModel().getListId());
    int gofio = 0;
    for (TRowItem row : rows(KANAREN)) {
      if (value(row, 0).equals("gofio")) gofio = row.getId();
    }
    assertEquals(gofio, (int) viewModel().getRowItemId());
  }

  @Test
  public void checksOffUncheckedRowsOfAllLists() throws Exception {
    TList tasks = newList("Tasks", true, false, 0, (String) null);
    addRow(tasks, " ", null, "milk");
    addRow(tasks, " ", null, "eggs");
    // Three unchecked rows across two checkbox lists, so the title shows [3].
    addRow(newList("Chores", true, false, 0, (String) null), " ", null, "dishes");
    home();
    menu(R.id.list_unchecked);
    assertTrue(screen() instanceof ListUnchecked);
    assertEquals(main.getString(R.string.lt_unchecked_items_list) + " [3]", main.getSupportActionBar().getTitle().toString());

    EditText search = screen().requireView().findViewById(R.id.et_search);
    search.requestFocus();
    search.setText("EG");
    await(() -> recycler().getAdapter().getItemCount() == 1);
    // Checking "eggs" leaves none shown under the filter, so the title reads [0]; in the database
    // it is Tasks' second row.
    holder(0).itemView.findViewById(R.id.cb).performClick();
    settle();
    assertEquals(main.getString(R.string.lt_unchecked_items_list) + " [0]", main.getSupportActionBar().getTitle().toString());
    assertEquals(1, list("Tasks").getNumberOfUncheckedRowItem());
    assertEquals(1, list("Chores").getNumberOfUncheckedRowItem());
    assertTrue(rows("Tasks").get(1).getCbState());

    main.onBackPressed();
    settle();
    // Reopened without the filter, "milk" and "dishes" remain unchecked.
    menu(R.id.list_unchecked);
    assertEquals(2, recycler().getAdapter().getItemCount());
  }

  @Test
  public void voiceEntryGoesIntoTheSpeechRecordingList() throws Exception {
    recognizerPresent();
    home();
    String speech = main.getString(R.string.lt_speech_recording_list);
    menu(R.id.iv_micro);
    // The first voice entry creates the speech recording list as a checkbox list, with a snackbar
    // naming it.
    speak("buy bread");
    assertEquals(main.getString(R.string.lt_speech_recording_info_new_list, speech), snackbar());
    assertTrue(names().contains(speech));
    assertTrue(list(speech).getCheckbox());

    menu(R.id.iv_micro);
    speak("call mum");
    assertEquals(2, rows(speech).size());
    assertEquals(Arrays.asList("buy bread", "call mum"), Arrays.asList(value(rows(speech).get(0), 0), value(rows(speech).get(1), 0)));
    // Later entries go to the same list, so there are still three lists.
    assertEquals(3, db().selectListOfList().size());
  }

  /** Taps OK on the error snackbar, which stays until then. */
  private void dismissSnackbar() {
    main.findViewById(R.id.snackbar_action).performClick();
    // The second of idling lets the snackbar's dismissal finish so that snackbar() returns null.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNull(snackbar());
  }

  @Test
  public void passwordListsEndInTheErrorSnackbarAndLeaveNoHalfWrittenList() throws Exception {
    secretList();
    home();
    String invalid = main.getString(R.string.lt_invalid_password);

    // a new list with a password
    menu(R.id.add);
    AlertDialog add = dialog("DlgAddList");
    type(add, R.id.tiet_name, "Diary");
    add.findViewById(R.id.cb_password).performClick();
    type(add, R.id.tiet_password1, "pw");
    type(add, R.id.tiet_password2, "pw");
    // Adding a list with a password ends in an error snackbar; no "Diary" is stored (its lookup
    // gives id 0), and the count stays 3.
    clickOk("DlgAddList");
    assertNotNull(snackbar());
    assertEquals(0, list("Diary").getId());
    assertEquals(3, db().selectListOfList().size());
    dismissSnackbar();

    // opening a protected list asks for its password
    row("Secret").performClick();
    settle();
    type(dialog("DlgCheckPassword"), R.id.tiet_password, "pw");
    clickOk("DlgCheckPassword");
    assertNotNull(snackbar());
    assertNotEquals(invalid, snackbar());
    assertTrue(screen() instanceof ListMain);
    dismissSnackbar();

    // a protected list offers edit, delete and a password change only
    assertEquals(Arrays.asList(43L, 35L, 44L), contextActions("Secret"));
    contextMenu("Secret", Globals.EDIT_PWD);
    AlertDialog edit = dialog("DlgEditPassword");
    // OK stays disabled until the password fields are filled.
    assertFalse(ok("DlgEditPassword").isEnabled());
    type(edit, R.id.et_password_old, "pw");
    type(edit, R.id.et_password_new1, "new");
    type(edit, R.id.et_password_new2, "new");
    clickOk("DlgEditPassword");
    assertNotNull(snackbar());
    assertNotEquals(invalid, snackbar());
    // After the error, the stored password and the row's value are unchanged.
    assertEquals("aGFzaA==\n", list("Secret").getPassword());
    assertEquals("hidden", value(rows("Secret").get(0), 0));
  }
}

