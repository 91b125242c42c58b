package com.garvavo.android.liman;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Main as Android does, after the host's part (Host.prepare), and drives it as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected Globals app;
  protected ActivityController<Main> controller;
  protected Main main;

  @Before
  public void prepareHost() throws IOException {
    app = (Globals) RuntimeEnvironment.getApplication();
    Host.prepare(app);
  }

  protected Main startMain() {
    controller = Robolectric.buildActivity(Main.class).setup();
    main = controller.get();
    idle();
    return main;
  }

  protected void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs what is due on the main thread, frames included. */
  protected void settle() {
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Waits up to 30 s for work done on another thread (search filters, the stand-ins' answers). */
  protected void await(BooleanSupplier done) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
    while (!done.getAsBoolean() && System.nanoTime() < end) {
      Thread.sleep(10);
      settle();
    }
    assertTrue(done.getAsBoolean());
  }

  protected DatabaseHandler db() {
    return DatabaseHandler.getInstance(app);
  }

  /** Stores a list as DlgAddList does, a column per header (header null: no header row). */
  protected TList newList(String name, boolean checkbox, boolean autoSort, int widthPixel, String... headers) {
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

  /** A row as DlgManageRowItem builds one, a value per column. */
  protected static TRowItem newRow(Long date, String... values) {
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
    return row;
  }

  /** Stores a row in the named category and returns its id. */
  protected int addRow(TList list, String category, Long date, String... values) {
    return db().insertRowItem(newRow(date, values), list, null, category);
  }

  /** Stores a child row below the last one, as DlgManageChildItem does. */
  protected void addChild(int rowItemId, String rating, String... values) {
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

  /** The screen on show. */
  protected Fragment screen() {
    return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
  }

  /** Taps an entry of the drawer. */
  protected void drawer(int itemId) {
    NavigationView navigationView = main.findViewById(R.id.nav_view);
    main.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
    idle();
  }

  /** Text of the snackbar on show, or null. */
  protected String snackbar() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    TextView textView = main.findViewById(R.id.snackbar_text);
    return textView == null ? null : textView.getText().toString();
  }
}
