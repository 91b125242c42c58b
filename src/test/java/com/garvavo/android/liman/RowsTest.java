package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.RadioButton;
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
import java.util.function.BooleanSupplier;

/**
 * The jobs of a list's rows screen (ListRowItem), done as a user does them from Main.
 */
public class RowsTest extends AppTestCase {

  /** Starts the app and stores a list with the given columns (header null: no header row). */
  private TList newList(String name, boolean checkbox, boolean autoSort, int widthPixel, String... headers) {
    TList list = new TList();
    list.setName(name);
    list.setCheckbox(checkbox);
    list.setAutoSort(autoSort);
    list.setEditable(true);
    list.setExpandable(true);
    list.setSwipeDelete(true);
    list.setSearchIndex(Globals.SEARCH_INDEX_RIGHT);
    int listId = db().insertList(list);
    ArrayList<TColumnProp> columns = new ArrayList<>();
    for (int i = 0; i < headers.length; i++) {
      TColumnProp column = new TColumnProp();
      column.setColumnNumber(i);
      column.setHeader(headers[i]);
      column.setWidthWeight(Globals.COLUMN_WEIGHT_DEFAULT_SIZE);
      column.setWidthPixel(widthPixel);
      column.setFkList(listId);
      columns.add(column);
    }
    db().updateColumnProp(columns);
    return db().selectListWithId(listId);
  }

  private int addRow(TList list, Long date, String... values) {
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
    return db().insertRowItem(row, list, null, Globals.DEFAULT_CATEGORY);
  }

  private void addChild(int rowItemId, String rating, String... values) {
    ArrayList<TChildItem> childRow = new ArrayList<>();
    int rowNumber = db().selectMaxRowNumberFromChildItem(rowItemId) + 1;
    for (int i = 0; i < values.length; i++) {
      TChildItem child = new TChildItem();
      child.setFkRowItem(rowItemId);
      child.setColumnNumber(i);
      child.setRowNumber(rowNumber);
      child.setSortId(rowNumber);
      child.setRating(rating);
      child.setValue(values[i]);
      childRow.add(child);
    }
    db().insertChildItem(childRow, null);
  }

  /** Goes back to the main list and taps the list there. */
  private ListRowItem open(TList list) {
    main.onBackPressed();
    settle();
    RecyclerView lists = screen().requireView().findViewById(R.id.list);
    AdapterListMain adapter = (AdapterListMain) lists.getAdapter();
    lists.findViewHolderForAdapterPosition(adapter.getPosition(list.getName())).itemView.performClick();
    settle();
    return (ListRowItem) screen();
  }

  /** Runs what is due on the main thread, frames included. */
  private void settle() {
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Waits for the search filter, which runs on its own thread. */
  private void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      settle();
    }
    assertTrue(done.getAsBoolean());
  }

  private RecyclerView rows() {
    return screen().requireView().findViewById(R.id.list);
  }

  private AdapterListRowitem adapter() {
    return (AdapterListRowitem) rows().getAdapter();
  }

  private View row(int position) {
    settle();
    return rows().findViewHolderForAdapterPosition(position).itemView;
  }

  private TextView cell(int position, int column) {
    return (TextView) ((ViewGroup) row(position).findViewById(R.id.ll)).getChildAt(column);
  }

  private String value(int position, int column) {
    return adapter().getItem(position, column).getValue();
  }

  private void menu(int itemId) {
    screen().onOptionsItemSelected(new RoboMenuItem(itemId));
    settle();
  }

  /** Long-presses a cell and picks the context menu entry with that action. */
  private void contextMenu(TextView cell, int action) {
    cell.performLongClick();
    pick(action);
  }

  private void pick(int action) {
    ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < entries.getAdapter().getCount(); i++) {
      if (entries.getAdapter().getItemId(i) == action) {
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
    alert(tag).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
  }

  /** The text fields of a row or child row dialog, one per column. */
  private ArrayList<EditText> fields(String tag) {
    ArrayList<EditText> fields = new ArrayList<>();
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
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  private static boolean highlighted(TextView cell) {
    CharSequence text = cell.getText();
    return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class).length > 0;
  }

  @Test
  public void showsRowsWithHeaderColumnsAndCounts() {
    startMain();
    TList list = newList("Shop", true, false, 0, "Item", "Qty");
    addRow(list, null, "Milk", "2");
    int bread = addRow(list, System.currentTimeMillis() + 3600000L, "Bread", "1");
    db().setCbState(list, addRow(list, null, "Salt", "1"), true);
    open(list);

    assertEquals("Shop", main.getSupportActionBar().getTitle().toString());
    assertEquals("[3/2]", ((TextView) screen().requireView().findViewById(R.id.tv_cnt)).getText().toString());
    ViewGroup header = screen().requireView().findViewById(R.id.ll_header);
    assertEquals("Item", ((TextView) header.getChildAt(0)).getText().toString());
    assertEquals("Qty", ((TextView) header.getChildAt(1)).getText().toString());
    assertEquals("Milk", cell(0, 0).getText().toString());
    assertEquals("2", cell(0, 1).getText().toString());
    // a reminder shows its date, a checked row is struck through
    assertEquals(View.VISIBLE, row(1).findViewById(R.id.rl_date).getVisibility());
    assertEquals(View.GONE, row(0).findViewById(R.id.rl_date).getVisibility());
    assertTrue((cell(2, 0).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    assertFalse(screen().requireView().findViewById(R.id.list).getParent() instanceof HorizontalScrollView);
    assertTrue(bread > 0);

    // a single column list without header row, with pixel widths: the horizontal-scroll layout
    TList wide = newList("Wide", false, true, 300, (String) null);
    addRow(wide, null, "only");
    open(wide);
    assertEquals("[1]", ((TextView) screen().requireView().findViewById(R.id.tv_cnt)).getText().toString());
    View parent = (View) rows().getParent();
    while (parent != null && !(parent instanceof HorizontalScrollView)) {
      parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
    }
    assertNotNull(parent);
    assertEquals("only", cell(0, 0).getText().toString());
  }
}
