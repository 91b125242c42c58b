/*
 * Robolectric tests that run the jobs of a list's rows screen from Main and check both the screen
 * and the database. Helpers reopen a list from the main screen, read cells from bound view holders
 * and values from the adapter, and send option items straight to the fragment. Dialogs are found
 * by fragment tag and confirmed with their positive button. Drag and swipe are built from raw
 * MotionEvents in the RecyclerView's coordinates, with a settle after each event so the touch
 * helper sees every frame. Most tests end by asserting that no snackbar appeared.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The jobs of a list's rows screen (ListRowItem), done as a user does them from Main.
 */
public class RowsTest extends AppTestCase {

  /** Goes back to the main list and taps the list there. */
  private void open(TList list) {
    // The back press first returns a rows screen to the main list; the list is then found by name
    // through AdapterListMain.getPosition.
    main.onBackPressed();
    settle();
    RecyclerView lists = screen().requireView().findViewById(R.id.list);
    AdapterListMain adapter = (AdapterListMain) lists.getAdapter();
    // The list's holder must be laid out, otherwise findViewHolderForAdapterPosition gives null.
    lists.findViewHolderForAdapterPosition(adapter.getPosition(list.getName())).itemView.performClick();
    settle();
  }

  private RecyclerView rows() {
    return screen().requireView().findViewById(R.id.list);
  }

  private AdapterListRowitem adapter() {
    return (AdapterListRowitem) rows().getAdapter();
  }

  private View row(int position) {
    // Settling first lets pending layout passes bind the holder being asked for.
    settle();
    return rows().findViewHolderForAdapterPosition(position).itemView;
  }

  private TextView cell(int position, int column) {
    // Indexes the children of R.id.ll, which here are the column cells in column order.
    return (TextView) ((ViewGroup) row(position).findViewById(R.id.ll)).getChildAt(column);
  }

  private String value(int position, int column) {
    // Reads the adapter's data, so it works for rows that are not on screen.
    return adapter().getItem(position, column).getValue();
  }

  private void menu(int itemId) {
    // The RoboMenuItem carries only the id, which is all onOptionsItemSelected needs; no options
    // menu is inflated.
    screen().onOptionsItemSelected(new RoboMenuItem(itemId));
    settle();
  }

  /** Long-presses a cell and picks the context menu entry with that action. */
  private void contextMenu(TextView cell, int action) {
    cell.performLongClick();
    ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < entries.getAdapter().getCount(); i++) {
      if (entries.getAdapter().getItemId(i) == action) {
        // The id passed to performItemClick is the action code, matching how the entry was found.
        entries.performItemClick(null, i, action);
        settle();
        return;
      }
    }
    fail("no context menu entry " + action);
  }

  private DialogFragment dialog(String tag) {
    return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
  }

  private androidx.appcompat.app.AlertDialog alert(String tag) {
    return (androidx.appcompat.app.AlertDialog) dialog(tag).getDialog();
  }

  private void ok(String tag) {
    // Settling after the click lets the dialog's callbacks and any follow-up dialog run before the
    // next lookup.
    alert(tag).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
  }

  /** The text fields of a row or child row dialog, one per column. */
  private ArrayList<EditText> fields(String tag) {
    ArrayList<EditText> fields = new ArrayList<>();
    // A depth-first walk of table_layout keeps the fields in screen order, so index 0 is the first
    // column.
    collect(alert(tag).findViewById(R.id.table_layout), fields);
    return fields;
  }

  private static void collect(View view, ArrayList<EditText> fields) {
    if (view instanceof EditText) {
      fields.add((EditText) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), fields);
      }
    }
  }

  private static void touch(View view) {
    // A single ACTION_DOWN with no UP is enough to make the dialog take this field as its current
    // one; the calculator and the style dialog then act on it.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  private static boolean highlighted(TextView cell) {
    CharSequence text = cell.getText();
    // Counts a background-colour span anywhere in the text as a highlight, so the span's exact
    // range is not checked.
    return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class).length > 0;
  }

  private static float[] offset(View view, View ancestor) {
    // Starts from the view's centre and adds each getLeft/getTop up to ancestor; a 100×40 view at
    // left 10, top 60 inside a row at top 200 gives (60, 280). Scroll offsets are ignored, and
    // ancestor must be on the parent chain.
    float[] xy = {view.getWidth() / 2f, view.getHeight() / 2f};
    for (View v = view; v != ancestor; v = (View) v.getParent()) {
      xy[0] += v.getLeft();
      xy[1] += v.getTop();
    }
    return xy;
  }

  private void touch(RecyclerView list, int action, float x, float y) {
    // The event time is taken from uptimeMillis so successive events advance in time, as the touch
    // helper expects.
    list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    settle();
  }

  /** A finger on the row's drag handle moves it down by the given number of rows. */
  private void drag(RecyclerView list, int position, float byRows) {
    settle();
    View item = list.findViewHolderForAdapterPosition(position).itemView;
    ViewGroup ll = item.findViewById(R.id.ll);
    // The last child of R.id.ll is the drag handle, so the finger goes down there.
    float[] xy = offset(ll.getChildAt(ll.getChildCount() - 1), list);
    touch(list, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
    // Ten moves of a tenth each; with byRows 1.3 the finger ends 1.3 row heights lower, past the
    // next row's centre, so the row swaps with exactly one neighbour.
    for (int i = 1; i <= 10; i++) {
      touch(list, MotionEvent.ACTION_MOVE, xy[0], xy[1] + i * byRows * item.getHeight() / 10);
    }
    touch(list, MotionEvent.ACTION_UP, xy[0], xy[1] + byRows * item.getHeight());
  }

  /** A finger swipes the row out to the right. */
  private void swipe(RecyclerView list, int position) {
    settle();
    float[] xy = offset(list.findViewHolderForAdapterPosition(position).itemView, list);
    // The finger starts 5 pixels from the left edge so the swipe can cover nearly the full width.
    xy[0] = 5;
    touch(list, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
    for (int i = 1; i <= 10; i++) {
      touch(list, MotionEvent.ACTION_MOVE, xy[0] + i * list.getWidth() / 10f, xy[1]);
    }
    touch(list, MotionEvent.ACTION_UP, list.getWidth(), xy[1]);
    // Ten 100 ms steps of the main looper let the swipe-out animation finish and the removal
    // callback run.
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private String column0() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < adapter().getItemCount(); i++) {
      // Joins the first column with single spaces, so rows b, a, c give "b a c".
      sb.append(i == 0 ? "" : " ").append(value(i, 0));
    }
    return sb.toString();
  }

  private String count() {
    return ((TextView) screen().requireView().findViewById(R.id.tv_cnt)).getText().toString();
  }

  private RecyclerView children(int position) {
    settle();
    return row(position).findViewById(R.id.rv_child);
  }

  /** Opens the calculator of the dialog, taps the keys, then Apply. */
  private void calculate(String tag, int... keys) {
    // Keys are tapped without settling in between; only Apply settles.
    alert(tag).findViewById(R.id.iv_calculator).performClick();
    settle();
    for (int key : keys) {
      alert("DlgCalculator").findViewById(key).performClick();
    }
    ok("DlgCalculator");
  }

  private boolean scrollsSideways() {
    // Climbs parents while they are Views; the root's parent is not a View, which ends the loop
    // with null.
    for (View view = rows(); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
      if (view instanceof HorizontalScrollView) {
        return true;
      }
    }
    return false;
  }

  private static Calendar tomorrow() {
    Calendar calendar = Calendar.getInstance();
    // Adding to DAY_OF_YEAR rolls over into the next year when needed.
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    return calendar;
  }

  /** Taps the date of the row dialog and picks tomorrow. */
  private void pickTomorrow() {
    alert("DlgManageRowItem").findViewById(R.id.tv_date).performClick();
    settle();
    // Only the date is set; the time of day is left as the picker has it.
    Calendar day = tomorrow();
    ((DatePicker) alert("DlgDateTimePicker").findViewById(R.id.date_picker))
        .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    ok("DlgDateTimePicker");
  }

  @Test
  public void showsRowsWithHeaderColumnsAndCounts() throws Exception {
    startMain();
    TList list = newList("Shop", true, false, 0, "Item", "Qty");
    addRow(list, " ", null, "Milk", "2");
    addRow(list, " ", System.currentTimeMillis() + 3600000L, "Bread", "1");
    // Salt is stored as checked, which the strike-through below shows.
    db().setCbState(list, addRow(list, " ", null, "Salt", "1"), true);
    open(list);

    assertEquals("Shop", main.getSupportActionBar().getTitle().toString());
    // Three rows, two of them unchecked; lists made with the first newList flag false, like Wide
    // below, show only the total.
    assertEquals("[3/2]", count());
    ViewGroup header = screen().requireView().findViewById(R.id.ll_header);
    assertEquals("Item", ((TextView) header.getChildAt(0)).getText().toString());
    assertEquals("Qty", ((TextView) header.getChildAt(1)).getText().toString());
    assertEquals("Milk", cell(0, 0).getText().toString());
    assertEquals("2", cell(0, 1).getText().toString());
    // a reminder shows its date, a checked row is struck through
    assertEquals(View.VISIBLE, row(1).findViewById(R.id.rl_date).getVisibility());
    assertEquals(View.GONE, row(0).findViewById(R.id.rl_date).getVisibility());
    assertTrue((cell(2, 0).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    assertFalse(scrollsSideways());

    // a single column list without header row, with pixel widths: the horizontal-scroll layout
    TList wide = newList("Wide", false, true, 300, (String) null);
    addRow(wide, " ", null, "only");
    open(wide);
    assertEquals("[1]", count());
    assertTrue(scrollsSideways());
    assertEquals("only", cell(0, 0).getText().toString());
    assertNull(snackbar());
  }

  @Test
  public void searchHighlightsRowsAndExpandsChildMatches() throws Exception {
    startMain();
    TList list = newList("Words", false, true, 0, "Word", "Meaning");
    addRow(list, " ", null, "gofio", "flour");
    addChild(addRow(list, " ", null, "guagua", "bus"), null, "parada", "bus stop");
    addRow(list, " ", null, "mojo", "sauce");
    open(list);
    EditText search = screen().requireView().findViewById(R.id.et_search);
    search.requestFocus();

    search.setText("SAUCE");
    // The filter applies asynchronously, so the test waits for the row count rather than settling
    // once.
    await(() -> adapter().getItemCount() == 1);
    assertEquals("mojo", value(0, 0));
    // Matching ignores case, and only the cell that holds the match is highlighted.
    assertTrue(highlighted(cell(0, 1)));
    assertFalse(highlighted(cell(0, 0)));

    // found only in a child row: the row opens on it
    search.setText("parada");
    await(() -> adapter().getItemCount() == 1 && value(0, 0).equals("guagua"));
    assertEquals(View.VISIBLE, children(0).getVisibility());
    assertEquals("[1]", count());

    screen().requireView().findViewById(R.id.iv_delete).performClick();
    // Clearing the search empties the field and brings all three rows back.
    await(() -> adapter().getItemCount() == 3);
    assertEquals("", search.getText().toString());
    assertNull(snackbar());
  }

  @Test
  public void letterIndexJumpsToTheLetter() throws Exception {
    startMain();
    TList list = newList("Many", false, true, 0, (String) null);
    // Twenty apple rows, twenty berry rows and eleven cherry rows: 51 rows and three index
    // letters.
    for (int i = 10; i < 61; i++) {
      addRow(list, " ", null, (i < 30 ? "apple" : i < 50 ? "berry" : "cherry") + i);
    }
    open(list);
    ViewGroup index = screen().requireView().findViewById(R.id.ll_index_list);
    assertEquals(3, index.getChildCount());
    TextView letter = (TextView) index.getChildAt(2);
    assertEquals("c", letter.getText().toString());

    letter.performClick();
    settle();
    assertEquals("c", ((TextView) screen().requireView().findViewById(R.id.tv_hdr_search_index)).getText().toString());
    // Tapping "c" scrolls the first cherry row, position 20 + 20 = 40, to the top.
    assertEquals(40, ((androidx.recyclerview.widget.LinearLayoutManager) rows().getLayoutManager()).findFirstVisibleItemPosition());
    assertNull(snackbar());
  }

  @Test
  public void sortsByATappedHeaderOrByTheMenu() throws Exception {
    startMain();
    TList list = newList("Sizes", false, false, 0, "Name", "Size");
    addRow(list, " ", null, "b", "1");
    addRow(list, " ", null, "a", "3");
    addRow(list, " ", null, "c", "2");
    open(list);
    assertEquals("b a c", column0());
    TextView size = (TextView) ((ViewGroup) screen().requireView().findViewById(R.id.ll_header)).getChildAt(1);
    // The first tap on Size sorts by it ascending (1, 2, 3 gives b c a); the second tap reverses
    // it.
    size.performClick();
    assertEquals("b c a", column0());
    size.performClick();
    assertEquals("a c b", column0());

    // without a header row the menu sorts by column 0
    TList plain = newList("Plain", false, false, 0, (String) null);
    addRow(plain, " ", null, "y");
    addRow(plain, " ", null, "x");
    addRow(plain, " ", null, "z");
    open(plain);
    // The first sort is ascending and the second descending, as with the header.
    menu(R.id.sort);
    assertEquals("x y z", column0());
    menu(R.id.sort);
    assertEquals("z y x", column0());
    assertNull(snackbar());
  }

  @Test
  public void expandsAndCollapsesChildRows() throws Exception {
    startMain();
    TList list = newList("Tree", false, true, 0, (String) null);
    addChild(addRow(list, " ", null, "a"), null, "a1");
    addChild(addRow(list, " ", null, "b"), null, "b1");
    addRow(list, " ", null, "c");
    open(list);
    assertEquals(View.GONE, children(0).getVisibility());

    // Tapping a row's first cell toggles only that row's child rows.
    cell(0, 0).performClick();
    assertEquals(View.VISIBLE, children(0).getVisibility());
    assertEquals("a1", ((TextView) children(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value1)).getText().toString());
    assertEquals(View.GONE, children(1).getVisibility());
    cell(0, 0).performClick();
    assertEquals(View.GONE, children(0).getVisibility());

    // Expand and collapse from the menu act on every row that has child rows.
    menu(R.id.expand);
    assertEquals(View.VISIBLE, children(0).getVisibility());
    assertEquals(View.VISIBLE, children(1).getVisibility());
    menu(R.id.collapse);
    assertEquals(View.GONE, children(0).getVisibility());
    assertEquals(View.GONE, children(1).getVisibility());
    // each rebind leaves a single touch helper on the child rows
    assertEquals(1, children(0).getItemDecorationCount());
    assertNull(snackbar());
  }

  @Test
  public void addsARowWithCategoryAttachmentAndReminder() throws Exception {
    startMain();
    TList list = newList("Todo", true, false, 0, "Task", "Note");
    db().insertCategory("Work", list.getId());
    open(list);
    menu(R.id.add);
    ArrayList<EditText> fields = fields("DlgManageRowItem");
    assertEquals(2, fields.size());
    // an empty row can't be stored: OK waits for text
    assertFalse(alert("DlgManageRowItem").getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
    fields.get(0).setText("x");
    fields.get(0).setText("");
    assertFalse(alert("DlgManageRowItem").getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
    fields.get(0).setText("Call Ann");
    fields.get(1).setText("about the bus");

    Spinner category = alert("DlgManageRowItem").findViewById(R.id.spinnerCategory);
    // Position 1 is the category stored below as Work.
    category.setSelection(1);
    settle();
    pickTomorrow();
    // the picked date outlives a turn of the device
    controller.recreate();
    // recreate builds a new activity, so main must be fetched again.
    main = controller.get();
    settle();

    alert("DlgManageRowItem").findViewById(R.id.iv_attachment).performClick();
    settle();
    Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    // The picked document comes back with a read grant; the row stores its URI as its attachment.
    shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://docs/ann.txt")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    settle();

    // exact alarms are not allowed yet: the app offers the system setting
    ShadowAlarmManager.setCanScheduleExactAlarms(false);
    ok("DlgManageRowItem");
    // Confirming opens the system's exact-alarm setting from the application context.
    ok("DlgConfirmAction");
    assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());

    TRowItem row = db().selectListOfRowItem(list, 0, null).get(0);
    assertEquals("Call Ann", row.getAlItem().get(0).getValue());
    assertEquals("about the bus", row.getAlItem().get(1).getValue());
    assertEquals("Work", db().selectCategoryByRowId(row.getId()).getName());
    assertEquals("content://docs/ann.txt", row.getAttachment());
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(row.getDate());
    // Only the day is compared, since the picked time of day is not set.
    assertEquals(tomorrow().get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
    assertFalse(row.getCbState());
    assertEquals("[1/1]", count());
    assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.vg_container_attachment)).getChildCount());
    assertNull(snackbar());
  }

  @Test
  public void editsARowWithTextStyleAndCalculator() throws Exception {
    startMain();
    TList list = newList("Notes", false, false, 0, "Title", "Sum");
    int id = addRow(list, " ", null, "Old", "5");
    open(list);
    contextMenu(cell(0, 0), Globals.EDIT_ROWITEM);
    ArrayList<EditText> fields = fields("DlgManageRowItem");
    assertEquals("Old", fields.get(0).getText().toString());
    fields.get(0).setText("New");

    touch(fields.get(1));
    // 6 × 7 = 42 is added to the touched field's existing "5" after a space, giving "5 42".
    calculate("DlgManageRowItem", R.id.bt6, R.id.bt_multiply, R.id.bt7, R.id.bt_equals);
    assertEquals("5 42", fields.get(1).getText().toString());

    touch(fields.get(0));
    alert("DlgManageRowItem").findViewById(R.id.iv_item_prop).performClick();
    settle();
    ((CheckBox) alert("DlgEditColumnItemProperties").findViewById(R.id.cb_bold)).setChecked(true);
    ((Spinner) alert("DlgEditColumnItemProperties").findViewById(R.id.spinner_color)).setSelection(1);
    settle();
    ok("DlgEditColumnItemProperties");
    // The style shows in the field right away, before the row is saved.
    assertEquals(android.graphics.Typeface.BOLD, fields.get(0).getTypeface().getStyle());
    ok("DlgManageRowItem");

    TRowItem row = db().selectRowItem(list, id, null);
    assertEquals("New", row.getAlItem().get(0).getValue());
    assertEquals(android.graphics.Typeface.BOLD, row.getAlItem().get(0).getTypeFace());
    assertEquals(android.graphics.Color.BLUE, row.getAlItem().get(0).getTextColor());
    assertEquals("5 42", row.getAlItem().get(1).getValue());
    assertEquals("New", cell(0, 0).getText().toString());
    assertEquals(android.graphics.Color.BLUE, cell(0, 0).getCurrentTextColor());
    assertNull(snackbar());
  }

  @Test
  public void checkingARowClearsItsReminderAndAllRowsCanBeChecked() throws Exception {
    startMain();
    TList list = newList("Buy", true, false, 0, (String) null);
    long soon = System.currentTimeMillis() + 3600000L;
    int eggs = addRow(list, " ", soon, "eggs");
    addRow(list, " ", null, "tea");
    // Schedules the reminder for eggs so the test can see it cancelled.
    app.handleAlarmAndNotification(eggs, soon);
    open(list);
    assertEquals(1, alarms().getScheduledAlarms().size());

    ((ViewGroup) row(0).findViewById(R.id.ll)).getChildAt(1).performClick();
    settle();
    TRowItem row = db().selectListOfRowItem(list, 0, null).get(0);
    assertTrue(row.getCbState());
    assertNull(row.getDate());
    // Checking the row clears its date and cancels its alarm together.
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    assertEquals("[2/1]", count());

    // Check all and uncheck all each ask for confirmation first.
    menu(R.id.check);
    ok("DlgConfirmAction");
    assertEquals("[2/0]", count());
    menu(R.id.uncheck);
    ok("DlgConfirmAction");
    assertEquals("[2/2]", count());
    assertFalse(((CheckBox) ((ViewGroup) row(0).findViewById(R.id.ll)).getChildAt(1)).isChecked());
    assertNull(snackbar());
  }

  @Test
  public void deletedRowsCanBeRestoredOrPurged() throws Exception {
    startMain();
    TList list = newList("Bin", false, false, 0, (String) null);
    addRow(list, " ", null, "one");
    addRow(list, " ", null, "two");
    int three = addRow(list, " ", System.currentTimeMillis() + 3600000L, "three");
    open(list);
    // Deleting from the context menu asks for confirmation; the swipe below deletes without
    // asking.
    contextMenu(cell(0, 0), Globals.DELETE_ROWITEM);
    ok("DlgConfirmAction");
    assertEquals("two three", column0());
    swipe(rows(), 0);
    assertEquals("three", column0());
    // Both deleted rows wait in the undo store.
    assertEquals(2, db().selectCountUndoRows(list.getId()));
    // the alarm of the row that moved up deletes that row's date
    row(0).findViewById(R.id.iv_alarm).performClick();
    settle();
    ok("DlgConfirmAction");
    assertNull(db().selectRowItem(list, three, null).getDate());

    menu(R.id.undo);
    // Undo opens the deleted rows on a screen that reuses R.id.list, so this RecyclerView now
    // shows the deleted rows.
    RecyclerView deleted = screen().requireView().findViewById(R.id.list);
    assertEquals(2, deleted.getAdapter().getItemCount());
    CheckBox first = deleted.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb);
    first.performClick();
    // Undo with a row checked restores it, leaving one deleted row.
    menu(R.id.undo);
    assertEquals(1, deleted.getAdapter().getItemCount());
    settle();
    ((CheckBox) deleted.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb)).performClick();
    menu(R.id.delete_permanently);
    ok("DlgConfirmAction");
    assertEquals(0, ((RecyclerView) screen().requireView().findViewById(R.id.list)).getAdapter().getItemCount());
    assertEquals(0, db().selectCountUndoRows(list.getId()));

    main.onBackPressed();
    settle();
    // Back on the rows screen are "three" and the restored row.
    assertEquals(2, adapter().getItemCount());
    assertNull(snackbar());
  }

  @Test
  public void reordersRowsAndChildRowsByDrag() throws Exception {
    startMain();
    TList list = newList("Order", false, false, 0, (String) null);
    int a = addRow(list, " ", null, "a");
    addChild(a, null, "a1");
    addChild(a, null, "a2");
    addChild(a, null, "a3");
    addRow(list, " ", null, "b");
    addRow(list, " ", null, "c");
    open(list);
    // moves stay inside the list: a finger past its edge makes it scroll on every frame
    drag(rows(), 0, 1.3f);
    assertEquals("b a c", column0());
    // Reopening reloads from the database, which shows that the new order was stored.
    open(list);
    assertEquals("b a c", column0());

    // Tapping "a", now at position 1, expands its child rows for the child drag.
    cell(1, 0).performClick();
    drag(children(1), 0, 1.3f);
    ArrayList<ArrayList<TChildItem>> stored = db().selectListOfRowChildItem(a, 1, null);
    assertEquals("a2", stored.get(0).get(0).getValue());
    assertEquals("a1", stored.get(1).get(0).getValue());
    assertEquals("a3", stored.get(2).get(0).getValue());
    assertNull(snackbar());
  }

  @Test
  public void addsEditsAndDeletesChildRowsWithRatings() throws Exception {
    startMain();
    TList list = newList("Films", false, true, 0, (String) null);
    int dune = addRow(list, " ", null, "Dune");
    TList pairs = newList("Pairs", false, true, 0, "Word", "Meaning");
    int bus = addRow(pairs, " ", null, "guagua", "bus");
    open(list);

    contextMenu(cell(0, 0), Globals.ADD_CHILD_ITEM);
    // OK is disabled until the child row has text.
    assertFalse(alert("DlgManageChildItem").getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
    fields("DlgManageChildItem").get(0).setText("Book");
    alert("DlgManageChildItem").findViewById(R.id.rb_good).performClick();
    ok("DlgManageChildItem");
    contextMenu(cell(0, 0), Globals.ADD_CHILD_ITEM);
    fields("DlgManageChildItem").get(0).setText("Film");
    alert("DlgManageChildItem").findViewById(R.id.rb_star).performClick();
    ((RatingBar) alert("DlgManageChildItem").findViewById(R.id.rating_bar)).setRating(3.5f);
    ok("DlgManageChildItem");
    ArrayList<ArrayList<TChildItem>> stored = db().selectListOfRowChildItem(dune, 1, null);
    assertEquals("2", stored.get(0).get(0).getRating());
    // Each rating kind has its own stored form: "2" for good, "13.5" for a 3.5-star rating and,
    // after the edit below, "0" for bad.
    assertEquals("13.5", stored.get(1).get(0).getRating());
    // the row opened on its new child rows, each with its rating
    View book = children(0).findViewHolderForAdapterPosition(0).itemView;
    assertEquals(View.VISIBLE, book.findViewById(R.id.iv_rating1).getVisibility());
    View film = children(0).findViewHolderForAdapterPosition(1).itemView;
    assertEquals(3.5f, ((RatingBar) film.findViewById(R.id.rating_bar1)).getRating(), 0f);

    contextMenu((TextView) book.findViewById(R.id.tv_value1), Globals.EDIT_CHILD_ITEM);
    assertEquals("Book", fields("DlgManageRowItem").get(0).getText().toString());
    fields("DlgManageRowItem").get(0).setText("Novel");
    alert("DlgManageRowItem").findViewById(R.id.rb_bad).performClick();
    ok("DlgManageRowItem");
    stored = db().selectListOfRowChildItem(dune, 1, null);
    assertEquals("Novel", stored.get(0).get(0).getValue());
    assertEquals("0", stored.get(0).get(0).getRating());

    contextMenu((TextView) children(0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_value1), Globals.DELETE_CHILD_ITEM);
    ok("DlgConfirmAction");
    assertEquals(1, db().selectListOfRowChildItem(dune, 1, null).size());

    // several columns: no rating
    open(pairs);
    contextMenu(cell(0, 0), Globals.ADD_CHILD_ITEM);
    // With several columns the rating group is hidden and no rating is stored.
    assertEquals(View.GONE, alert("DlgManageChildItem").findViewById(R.id.rg).getVisibility());
    fields("DlgManageChildItem").get(0).setText("parada");
    fields("DlgManageChildItem").get(1).setText("stop");
    ok("DlgManageChildItem");
    stored = db().selectListOfRowChildItem(bus, 2, null);
    assertEquals("stop", stored.get(0).get(1).getValue());
    assertNull(stored.get(0).get(0).getRating());
    assertNull(snackbar());
  }

  @Test
  public void childRowsShowEveryFilledColumnAfterSwipes() throws Exception {
    startMain();
    TList list = newList("Pairs", false, false, 0, "Word", "Meaning");
    int bus = addRow(list, " ", null, "guagua", "bus");
    addChild(bus, null, "alto", "");
    addChild(bus, null, "parada", "stop");
    addChild(bus, null, "bus", "");
    addChild(bus, null, "taxi", "");
    open(list);
    cell(0, 0).performClick();
    // the second swipe binds "parada" to the holder that showed "alto" alone
    swipe(children(0), 3);
    // Taxi at position 3 goes first, then alto at position 0, leaving parada on top.
    swipe(children(0), 0);
    ViewGroup stop = children(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll);
    // Child 2 of the row layout holds the second column, "stop".
    assertEquals("stop", ((TextView) stop.getChildAt(2)).getText().toString());
    assertEquals(View.VISIBLE, stop.getChildAt(2).getVisibility());
    assertNull(snackbar());
  }

  @Test
  public void aReminderNotifiesAndItsNotificationOpensTheRow() throws Exception {
    startMain();
    TList list = newList("Calls", false, true, 0, "Who", "Why");
    int id = addRow(list, " ", null, "Bob", "birthday");
    open(list);
    contextMenu(cell(0, 0), Globals.EDIT_ROWITEM);
    pickTomorrow();
    // With exact alarms allowed, OK schedules the reminder without a confirmation step.
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    ok("DlgManageRowItem");
    ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
    assertEquals(db().selectRowItem(list, id, null).getDate().longValue(), alarm.triggerAtTime);

    // Leaving for home before the alarm fires makes the notification bring the user back to the
    // row.
    drawer(R.id.home);
    alarm.operation.send();
    settle();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(notifications).getNotification(id);
    // The notification text joins the row's values with "|".
    assertEquals("Bob|birthday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

    controller.pause();
    // The content intent is delivered as a new intent between pause and resume, which opens the
    // list and its row dialog.
    controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
    controller.resume();
    settle();
    assertTrue(screen() instanceof ListRowItem);
    assertEquals("Bob", fields("DlgManageRowItem").get(0).getText().toString());
    assertEquals("birthday", fields("DlgManageRowItem").get(1).getText().toString());

    // the date deleted in the dialog takes the reminder and its notification with it
    alert("DlgManageRowItem").findViewById(R.id.iv_delete).performClick();
    ok("DlgManageRowItem");
    assertNull(db().selectRowItem(list, id, null).getDate());
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    assertNull(shadowOf(notifications).getNotification(id));
    assertNull(snackbar());
  }
}
