package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class CalculatorTest extends AppTestCase {

  /** Taps the buttons in order and answers the display. */
  private static String press(View pad, int... buttons) {
    for (int button : buttons)
      pad.findViewById(button).performClick();
    return ((TextView) pad.findViewById(R.id.tv1)).getText().toString();
  }

  @Test
  public void calculatorScreenComputesWithItsButtons() {
    startMain();
    drawer(R.id.calculator);
    assertTrue(screen() instanceof Calculator);
    View pad = screen().requireView();

    // a second decimal point in one number is ignored; a leading point gets its zero
    assertEquals("12.5", press(pad, R.id.bt1, R.id.bt2, R.id.bt_decimal_point, R.id.bt5, R.id.bt_decimal_point));
    assertEquals("25", press(pad, R.id.bt_multiply, R.id.bt2, R.id.bt_equals));
    assertEquals("23", press(pad, R.id.bt_subtract, R.id.bt2, R.id.bt_equals));
    assertEquals("0.5", press(pad, R.id.bt_decimal_point, R.id.bt5));
    assertEquals("11.5", press(pad, R.id.bt_plus, R.id.bt1, R.id.bt1, R.id.bt_equals));
    assertEquals("2.3", press(pad, R.id.bt_divide, R.id.bt5, R.id.bt_equals));
    // memory: M+ twice, M- once, C, MR; MC empties it
    assertEquals("0", press(pad, R.id.bt_memory_add, R.id.bt_memory_add, R.id.bt_memory_subtract, R.id.bt_clear));
    assertEquals("2.3", press(pad, R.id.bt_memory_recall));
    assertEquals("0", press(pad, R.id.bt_memory_clear, R.id.bt_memory_recall));
    // one-operand keys act on the number shown
    assertEquals("3", press(pad, R.id.bt9, R.id.btSquareRoot));
    assertEquals("9", press(pad, R.id.btSquared));
    assertEquals("0.25", press(pad, R.id.bt4, R.id.btInvert));
    assertEquals("-0.25", press(pad, R.id.bt_toggle_sign));
    assertEquals("0.5", press(pad, R.id.bt3, R.id.bt0, R.id.btSine));
    assertEquals("0.5", press(pad, R.id.bt6, R.id.bt0, R.id.btCosine));
    assertEquals("1", press(pad, R.id.bt4, R.id.bt5, R.id.btTangent));
  }

  @Test
  public void calculatorDialogHandsItsResultToTheRowField() {
    startMain();
    main.onBackPressed();
    idle();
    new ViewModelProvider(main).get(MainViewModel.class).setListId(db().selectListWithName("Dictionary Kanaren").getId());
    main.showFragment(ListRowItem.class, null);
    idle();
    screen().onOptionsItemSelected(new RoboMenuItem(R.id.add));
    idle();
    AlertDialog rowDialog = (AlertDialog) dialog("DlgManageRowItem").getDialog();
    TableLayout table = rowDialog.findViewById(R.id.table_layout);
    TableRow firstColumn = (TableRow) table.getChildAt(0);
    EditText field = ((TextInputLayout) firstColumn.getChildAt(firstColumn.getChildCount() - 1)).getEditText();
    field.setText("Total");

    rowDialog.findViewById(R.id.iv_calculator).performClick();
    idle();
    AlertDialog calculator = (AlertDialog) dialog("DlgCalculator").getDialog();
    assertEquals("42", press(calculator.findViewById(R.id.calc_function_pad), R.id.bt6, R.id.bt_multiply, R.id.bt7, R.id.bt_equals));
    calculator.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();

    assertEquals("Total 42", field.getText().toString());
  }

  private DialogFragment dialog(String tag) {
    return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
  }
}
