/*
 * Checks column operations on a list's rows screen through the gestures a user makes.
 * Long-pressing a cell opens a menu whose entries are identified by action id, and long-pressing a
 * header opens an edit dialog. Each test starts from openList, which builds the list, adds one row
 * with one child row, and opens the list from the home screen. Results are compared three ways:
 * the header texts and first-row cells on screen, and the column properties and items that
 * selectListOfColumnProp and selectListOfRowItem read back.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Column jobs of the rows screen, from a cell's long-press menu and a header's long press.
 */
public class ColumnsTest extends AppTestCase {

  /** A list with headers and one row with a child row, opened from the main list. */
  private TList openList(String... values) {
    startMain();
    // For the values a and b, the list gets the headers A and B, the row cells a and b, and the
    // child cells ca and cb.
    String[] headers = new String[values.length];
    String[] childValues = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      headers[i] = values[i].toUpperCase();
      childValues[i] = "c" + values[i];
    }
    TList list = newList("Table", false, false, 0, headers);
    addChild(addRow(list, " ", null, values), null, childValues);

    drawer(R.id.home);
    RecyclerView lists = screen().requireView().findViewById(R.id.list);
    for (int i = 0; i < lists.getChildCount(); i++) {
      View view = lists.getChildAt(i);
      // Matching "Table (" rather than "Table" keeps a longer list name that starts with Table
      // from matching.
      if (((TextView) view.findViewById(R.id.tv_name)).getText().toString().startsWith("Table (")) {
        view.performClick();
        idle();
        return list;
      }
    }
    throw new AssertionError("no list");
  }

  private TextView cell(int column) {
    RecyclerView rows = screen().requireView().findViewById(R.id.list);
    // Cells are the children of R.id.ll in the holder at adapter position 0, indexed by column;
    // the cast assumes the child at that index is a TextView.
    return (TextView) ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll)).getChildAt(column);
  }

  private List<String> shown(ViewGroup group) {
    ArrayList<String> texts = new ArrayList<>();
    for (int i = 0; i < group.getChildCount(); i++) {
      // CheckBox extends TextView, so checkboxes are excluded explicitly; children that are not
      // text views are skipped as well.
      if (group.getChildAt(i) instanceof TextView && !(group.getChildAt(i) instanceof CheckBox)) {
        texts.add(((TextView) group.getChildAt(i)).getText().toString());
      }
    }
    return texts;
  }

  private List<String> headers() {
    return shown(screen().requireView().findViewById(R.id.ll_header));
  }

  private List<String> cells() {
    // The parent of column 0's cell is the group that holds every cell of the row, so all of its
    // text children are read.
    return shown((ViewGroup) cell(0).getParent());
  }

  /** Long-presses a cell: the context menu's action tags. */
  private List<Long> menuOf(int column) {
    cell(column).performLongClick();
    idle();
    // The menu is the latest AlertDialog, and its adapter's item ids are the action constants.
    ListAdapter entries = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
    ArrayList<Long> actions = new ArrayList<>();
    for (int i = 0; i < entries.getCount(); i++) {
      actions.add(entries.getItemId(i));
    }
    return actions;
  }

  private void choose(int column, int action) {
    // Each call reopens the menu with a long press, so the index is valid for the dialog just
    // shown; the cast to long is needed because indexOf on a List<Long> never matches a boxed int.
    int position = menuOf(column).indexOf((long) action);
    if (position < 0) fail("no entry " + action);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    idle();
  }

  private androidx.appcompat.app.AlertDialog dialog(String tag) {
    return (androidx.appcompat.app.AlertDialog)
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private void ok(String tag) {
    dialog(tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  private List<String> dbHeaders(TList list) {
    ArrayList<String> headers = new ArrayList<>();
    for (TColumnProp column : db().selectListOfColumnProp(list.getId())) {
      headers.add(column.getHeader());
    }
    return headers;
  }

  @Test
  public void copyInsertAndDeleteColumns() throws Exception {
    TList list = openList("a", "b");

    choose(0, Globals.COPY_COLUMN); // copy
    // Copying column 0 puts the copy next to it, giving A, A, B.
    assertEquals(Arrays.asList("A", "A", "B"), headers());
    assertEquals(Arrays.asList("a", "a", "b"), cells());
    choose(2, Globals.INSERT_COLUMN_AFTER); // insert after
    choose(0, Globals.INSERT_COLUMN_BEFORE); // insert before
    // New headers are named from the index at which they are inserted: the column added after
    // index 2 lands at 3 and keeps the name Column 3 even after the second insert shifts it to 4.
    assertEquals(Arrays.asList("Column 0", "A", "A", "B", "Column 3"), headers());
    assertEquals(Arrays.asList("", "a", "a", "b", ""), cells());

    // Deleting index 2 removes one of the two A copies once the deletion is confirmed.
    choose(2, Globals.DELETE_COLUMN); // delete
    ok("DlgConfirmAction");
    assertEquals(Arrays.asList("Column 0", "A", "B", "Column 3"), headers());
    assertEquals(Arrays.asList("", "a", "b", ""), cells());
    assertEquals(Arrays.asList("Column 0", "A", "B", "Column 3"), dbHeaders(list));
    TRowItem row = db().selectListOfRowItem(list, 0, null).get(0);
    // The child row goes from ca, cb to ca, ca, cb after the copy, then to an empty cell, ca, ca,
    // cb and an empty cell after the inserts; the delete leaves an empty cell, ca, cb and an empty
    // cell, so cb is at index 2 of 4.
    assertEquals("cb", row.getAlChildItem().get(0).get(2).getValue());
    assertEquals(4, row.getAlChildItem().get(0).size());
    assertNull(snackbar());
  }

  @Test
  public void moveColumnsLeftAndRightWithinTheirEnds() {
    TList list = openList("a", "b", "c");

    // the first column can't go further left, the last one not further right
    assertFalse(menuOf(0).contains(51L));
    assertTrue(menuOf(2).contains(51L));
    assertFalse(menuOf(2).contains(52L));

    // Moving index 0 right swaps a and b, and moving index 2 left swaps c and a: a, b, c becomes
    // b, a, c and then b, c, a.
    choose(0, Globals.MOVE_COLUMN_TO_RIGHT);
    assertEquals(Arrays.asList("b", "a", "c"), cells());
    choose(2, Globals.MOVE_COLUMN_TO_LEFT);
    assertEquals(Arrays.asList("b", "c", "a"), cells());
    assertEquals(Arrays.asList("B", "C", "A"), headers());
    // Headers move with their cells, both on screen and in the stored column properties.
    assertEquals(Arrays.asList("B", "C", "A"), dbHeaders(list));
    assertNull(snackbar());
  }

  @Test
  public void columnPropertiesStyleTheColumnAndItsChildRows() throws Exception {
    TList list = openList("a", "b");

    choose(1, Globals.EDIT_COLUMN_PROPERTIES);
    androidx.appcompat.app.AlertDialog dialog = dialog("DlgEditColumnItemProperties");
    Spinner colors = dialog.findViewById(R.id.spinner_color);
    for (int i = 0; i < colors.getCount(); i++) {
      // The colour is chosen by its colour value, not its label; if no entry equals Color.RED, the
      // selection stays as it was.
      if (((TColor) colors.getItemAtPosition(i)).getColorInt() == Color.RED) colors.setSelection(i);
    }
    idle();
    // Bold and italic together are stored as Typeface.BOLD_ITALIC, and apply-to-child carries the
    // colour and underline onto column 1 of the child row as well.
    for (int id : new int[]{R.id.cb_bold, R.id.cb_italic, R.id.cb_underline, R.id.cb_apply_to_childitem}) {
      ((CheckBox) dialog.findViewById(id)).setChecked(true);
    }
    ok("DlgEditColumnItemProperties");

    TColumnProp column = db().selectListOfColumnProp(list.getId()).get(1);
    assertEquals(Color.RED, column.getTextColor());
    assertEquals(Typeface.BOLD_ITALIC, column.getTypeFace());
    assertTrue(column.isUnderline());
    assertTrue(column.isApplyToChildItem());
    TRowItem row = db().selectListOfRowItem(list, 0, null).get(0);
    assertEquals(Color.RED, row.getAlItem().get(1).getTextColor());
    assertEquals(Color.RED, row.getAlChildItem().get(0).get(1).getTextColor());
    assertTrue(row.getAlChildItem().get(0).get(1).isUnderline());
    assertEquals(Color.RED, cell(1).getCurrentTextColor());
    assertEquals(Typeface.BOLD_ITALIC, cell(1).getTypeface().getStyle());
    assertTrue(cell(1).getPaint().isUnderlineText());
    // Only column 1 is styled, so column 0 keeps its own colour.
    assertTrue(cell(0).getCurrentTextColor() != Color.RED);
    assertNull(snackbar());
  }

  @Test
  public void editAHeader() {
    TList list = openList("a", "b");
    ViewGroup header = screen().requireView().findViewById(R.id.ll_header);
    // A long press on header index 1 (B) opens DlgEditHeader filled with that header.
    header.getChildAt(1).performLongClick();
    idle();

    TextView field = dialog("DlgEditHeader").findViewById(R.id.tiet_name);
    assertEquals("B", field.getText().toString());
    // an empty header keeps OK disabled
    field.setText("");
    assertFalse(dialog("DlgEditHeader").getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    // The spaces around " Price " are trimmed, so Price is what is stored and shown.
    field.setText(" Price ");
    ok("DlgEditHeader");

    assertEquals(Arrays.asList("A", "Price"), headers());
    assertEquals(Arrays.asList("A", "Price"), dbHeaders(list));
    assertNull(snackbar());
  }
}
