/*
 * Exercises a list's categories through the real screens. Each test builds a list, opens it by
 * tapping its entry on the home screen, and then works the menus, long-press menus and dialogs as
 * a user would. It checks both the rows on screen and what the select calls read back. Option
 * menus are fired through onOptionsItemSelected with a RoboMenuItem. Long-press menus are taken as
 * the latest AlertDialog and picked by item id. Dialog fragments are found by tag and confirmed
 * with their positive button. Most steps are followed by idle() before the next assertion.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories of a list, from its rows screen: manage them (ListCategory), filter the rows by one,
 * assign rows to one (ListRowItemForCategoryAssign).
 */
public class CategoriesTest extends AppTestCase {

  /** Main → main list → tap the list. */
  private void open(String name) {
    // Lists are matched by their name followed by " (", so Market does not match Markets; the
    // first match is clicked, and only rows that are currently laid out are searched.
    drawer(R.id.home);
    RecyclerView lists = screen().requireView().findViewById(R.id.list);
    for (int i = 0; i < lists.getChildCount(); i++) {
      View row = lists.getChildAt(i);
      if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith(name + " (")) {
        row.performClick();
        idle();
        return;
      }
    }
    fail("no list " + name);
  }

  private RecyclerView rows() {
    return screen().requireView().findViewById(R.id.list);
  }

  private List<String> shown(int valueId) {
    ArrayList<String> values = new ArrayList<>();
    // Reads only the laid-out children, in screen order, so a row that is not bound to a view is
    // missing from the result.
    for (int i = 0; i < rows().getChildCount(); i++) {
      values.add(((TextView) rows().getChildAt(i).findViewById(valueId)).getText().toString());
    }
    return values;
  }

  private List<Boolean> ticks() {
    // Walks adapter positions rather than child views, so after a search the result follows the
    // adapter's order; each position needs a bound holder, or the lookup returns null and the cast
    // fails.
    settle();
    ArrayList<Boolean> ticks = new ArrayList<>();
    for (int i = 0; i < rows().getAdapter().getItemCount(); i++) {
      ticks.add(((CheckBox) rows().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_assigned)).isChecked());
    }
    return ticks;
  }

  private void menu(int itemId) {
    // Calls the screen's handler directly; no menu is inflated, so an item is dispatched even if
    // the menu would hide it.
    screen().onOptionsItemSelected(new RoboMenuItem(itemId));
    idle();
  }

  private AlertDialog contextMenu(View view) {
    view.performLongClick();
    idle();
    // The long-press menu is taken as the most recent AlertDialog that Robolectric recorded.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private void choose(AlertDialog menu, int action) {
    ListAdapter entries = menu.getListView().getAdapter();
    for (int i = 0; i < entries.getCount(); i++) {
      // Entries are matched by item id against the action constants, not by position, so the order
      // of the menu does not matter.
      if (entries.getItemId(i) == action) {
        shadowOf(menu).clickOnItem(i);
        idle();
        return;
      }
    }
    fail("no entry " + action);
  }

  private androidx.appcompat.app.AlertDialog dialog(String tag) {
    // Looks the fragment up by its tag; a missing tag gives null and fails on the getDialog call.
    return (androidx.appcompat.app.AlertDialog)
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private void ok(String tag) {
    dialog(tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  private List<String> categories(TList list) {
    ArrayList<String> names = new ArrayList<>();
    for (TCategory category : db().selectListOfCategoryForEdit(list.getId())) {
      names.add(category.getName());
    }
    return names;
  }

  private String categoryOf(TList list, String value) throws Exception {
    for (TRowItem row : db().selectListOfRowItem(list, 0, null)) {
      // Matches on each row's first item and returns the first row found, so values in column 0
      // must be unique.
      if (row.getAlItem().get(0).getValue().equals(value)) {
        return db().selectCategoryByRowId(row.getId()).getName();
      }
    }
    // If no row has that value, the test fails with the value as its message.
    throw new AssertionError(value);
  }

  @Test
  public void addEditAndDeleteCategories() {
    startMain();
    TList list = newList("Market", false, false, 0, (String) null);
    open("Market");
    menu(R.id.manage_category);
    assertTrue(screen() instanceof ListCategory);

    // Each pass opens a fresh add dialog, so the disabled-OK check holds for every new category.
    for (String name : new String[]{"Fruit", "Veg"}) {
      menu(R.id.add);
      TextView field = dialog("DlgManageCategory").findViewById(R.id.tiet_name);
      // no name, no OK
      assertFalse(dialog("DlgManageCategory").getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
      field.setText(name);
      ok("DlgManageCategory");
    }
    assertEquals(Arrays.asList("Fruit", "Veg"), shown(R.id.tv_category));
    // The title carries the category count in brackets; adding two categories gives [2].
    assertEquals(app.getString(R.string.lt_list_category) + " [2]", main.getSupportActionBar().getTitle().toString());

    choose(contextMenu(rows().getChildAt(0).findViewById(R.id.tv_category)), Globals.EDIT_CATEGORY);
    TextView field = dialog("DlgManageCategory").findViewById(R.id.tiet_name);
    assertEquals("Fruit", field.getText().toString());
    field.setText("Fruits");
    ok("DlgManageCategory");
    assertEquals(Arrays.asList("Fruits", "Veg"), categories(list));

    choose(contextMenu(rows().getChildAt(1).findViewById(R.id.tv_category)), Globals.DELETE_CATEGORY);
    ok("DlgConfirmAction");
    assertNull(snackbar());
    assertEquals(Arrays.asList("Fruits"), categories(list));
    assertEquals(Arrays.asList("Fruits"), shown(R.id.tv_category));
  }

  @Test
  public void filterRowsByCategory() {
    startMain();
    TList list = newList("Market", false, false, 0, (String) null);
    addRow(list, "Fruit", null, "apple");
    addRow(list, "Veg", null, "leek");
    // A category named with a single space is what unassigned rows report, as the assign test
    // shows.
    addRow(list, " ", null, "salt");
    open("Market");
    TextView count = screen().requireView().findViewById(R.id.tv_cnt);
    assertEquals("[3]", count.getText().toString());

    Spinner spinner = screen().requireView().findViewById(R.id.spinnerCategory);
    // Picking Veg leaves one row, and picking the blank entry again shows all three; salt alone
    // would give [1], so the blank entry clears the filter rather than selecting rows without a
    // category.
    for (String[] expected : new String[][]{{"Veg", "[1]"}, {" ", "[3]"}}) {
      long now = SystemClock.uptimeMillis();
      spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
      for (int i = 0; i < spinner.getCount(); i++) {
        // Only the entry equal to the wanted name is selected; if nothing matches, the previous
        // selection stays.
        if (spinner.getItemAtPosition(i).equals(expected[0])) spinner.setSelection(i);
      }
      idle();
      assertEquals(expected[1], count.getText().toString());
    }
    assertNull(snackbar());
  }

  @Test
  public void assignRowsToACategoryOneByOneAndAll() throws Exception {
    startMain();
    TList list = newList("Market", false, false, 0, (String) null);
    db().insertCategory("Fruit", list.getId());
    addRow(list, " ", null, "apple");
    addRow(list, " ", null, "pear");
    open("Market");
    screen().requireView().findViewById(R.id.iv_categorize).performClick();
    idle();
    assertTrue(screen() instanceof ListRowItemForCategoryAssign);

    Spinner spinner = screen().requireView().findViewById(R.id.spinnerCategory);
    // Position 1 is expected to be Fruit, after an entry at position 0; the next assertion checks
    // this.
    spinner.setSelection(1);
    idle();
    assertEquals("Fruit", spinner.getSelectedItem().toString());

    CheckBox apple = rows().getChildAt(0).findViewById(R.id.cb_assigned);
    // Each checkbox click is written at once, because the select reads it with no idle or save
    // step in between.
    apple.performClick();
    assertEquals("Fruit", categoryOf(list, "apple"));
    assertEquals(" ", categoryOf(list, "pear"));
    apple.performClick();
    assertEquals(" ", categoryOf(list, "apple"));

    // Assign all and unassign all each ask for confirmation before they change every row.
    menu(R.id.assign_all);
    ok("DlgConfirmAction");
    assertEquals("Fruit", categoryOf(list, "apple"));
    assertEquals("Fruit", categoryOf(list, "pear"));
    // Rows on the assign screen show the category prefixed by the lt_category text.
    assertEquals(Arrays.asList(app.getString(R.string.lt_category) + " Fruit", app.getString(R.string.lt_category) + " Fruit"),
        shown(R.id.tv_category));
    assertTrue(((CheckBox) rows().getChildAt(1).findViewById(R.id.cb_assigned)).isChecked());

    menu(R.id.unassign_all);
    ok("DlgConfirmAction");
    assertEquals(" ", categoryOf(list, "apple"));
    assertEquals(" ", categoryOf(list, "pear"));
    assertFalse(((CheckBox) rows().getChildAt(1).findViewById(R.id.cb_assigned)).isChecked());

    // a search moves the rows: each tick stays with its row
    ((CheckBox) rows().getChildAt(1).findViewById(R.id.cb_assigned)).performClick();
    EditText search = screen().requireView().findViewById(R.id.et_search);
    search.requestFocus();
    search.setText("pea");
    // The test waits for the filtered result instead of assuming it right after setText.
    await(() -> rows().getAdapter().getItemCount() == 1);
    assertEquals(Arrays.asList(true), ticks());
    search.setText("");
    await(() -> rows().getAdapter().getItemCount() == 2);
    // Clearing the search restores both rows in their first order, and only pear, ticked before
    // the search, is still checked.
    assertEquals(Arrays.asList(false, true), ticks());
    assertNull(snackbar());

    // Back returns to the rows screen that opened the assign screen.
    main.onBackPressed();
    idle();
    assertTrue(screen() instanceof ListRowItem);
    assertNull(snackbar());
  }
}
