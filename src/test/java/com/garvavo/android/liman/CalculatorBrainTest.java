/*
 * Drives CalculatorBrain with operand and operator pairs, without any view, and checks that
 * dividing by zero and inverting zero both leave a result of 0.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatorBrainTest {

  private final CalculatorBrain brain = new CalculatorBrain();

  private void enter(double operand, String operator) {
    brain.setOperand(operand);
    brain.performOperation(operator);
  }

  @Test
  public void divisionByZeroLeavesTheOperand() {
    enter(7, "/");
    enter(0, "=");
    assertEquals(0, brain.getResult(), 0);
    enter(0, "1/x");
    assertEquals(0, brain.getResult(), 0);
  }
}
