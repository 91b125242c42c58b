package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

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
}
