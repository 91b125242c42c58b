package com.garvavo.android.liman;

/**
 * Calculator facility.
 */
public class CalculatorBrain {

  private static final String PLUS = "+";
  private static final String MULTIPLY = "*";
  private static final String SUBTRACT = "-";
  private static final String DIVIDE = "/";
  private static final String CLEAR = "C";
  private static final String MEMORYADD = "M+";
  private static final String MEMORYRECALL = "MR";
  private static final String MEMORYSUBTRACT = "M-";
  private static final String MEMORYCLEAR = "MC";
  private static final String SQUAREROOT = "\u221A";
  private static final String SQUARED = "x" + "\u00B2";
  private static final String TOGGLESIGN = "+/-";
  private static final String INVERT = "1/x";
  private static final String SINE = "sin";
  private static final String COSINE = "cos";
  private static final String TANGENT = "tan";

  private double mOperand = 0.0;
  private double mWaitingOperand = 0.0;
  private String mWaitingOperator = "";
  private double mCalculatorMemory = 0.0;

  public void setOperand(double operand) {
    mOperand = operand;
  }

  public double getResult() {
    return mOperand;
  }

  public void setMemory(double memory) {
    mCalculatorMemory = memory;
  }

  public double getMemory() {
    return mCalculatorMemory;
  }

  @Override
  public String toString() {
    return Double.toString(mOperand);
  }

  protected void performOperation(String operator) {

    // check for button press that does not involve waiting operator
    switch (operator) {
      /*
       * Error prevention, resets everything
       */
      case CLEAR:
        mOperand = 0.0;
        mWaitingOperator = "";
        mWaitingOperand = 0.0;
        break;
      /*
       * Memory Functions
       */
      case MEMORYCLEAR:
        // clear memory
        mCalculatorMemory = 0.0;
        break;
      case MEMORYRECALL:
        // copy memory to the display
        mOperand = mCalculatorMemory;
        break;
      case MEMORYADD:
        // add value in display to value in memory
        mCalculatorMemory += mOperand;
        break;
      case MEMORYSUBTRACT:
        // subtract value in display from value in memory
        mCalculatorMemory -= mOperand;
        break;
      /*
       * No Waiting Operator
       */
      case SQUARED:
        // squares a value
        mOperand *= mOperand;
        break;
      case SQUAREROOT:
        // takes square root
        mOperand = Math.sqrt(mOperand);
        break;
      case TOGGLESIGN:
        // toggles between positive and negative
        mOperand = -mOperand;
        break;
      case INVERT:
        // 1/x, user may press invert then equals to find the inverse of the number
        if (mOperand != 0) {
          mOperand = 1 / mOperand;
        }
        break;
      case SINE:
        // convert mOperand to radians then get the sine of it
        mOperand = Math.sin(Math.toRadians(mOperand));
        break;
      case COSINE:
        // convert mOperand to radians then get the cosine of it
        mOperand = Math.cos(Math.toRadians(mOperand));
        break;
      case TANGENT:
        // convert mOperand to radians then get the tangent of it
        mOperand = Math.tan(Math.toRadians(mOperand));
        break;
      default:
        // buttons that do involve waiting operator
        performWaitingOperation();
        mWaitingOperator = operator;
        mWaitingOperand = mOperand;
        break;
    }
  }

  protected void performWaitingOperation() {
    switch (mWaitingOperator) {
      case PLUS:
        mOperand = mWaitingOperand + mOperand;
        break;
      case MULTIPLY:
        mOperand = mWaitingOperand * mOperand;
        break;
      case SUBTRACT:
        mOperand = mWaitingOperand - mOperand;
        break;
      case DIVIDE:
        if (mOperand != 0) {
          mOperand = mWaitingOperand / mOperand;
        }
        break;
      default:
        break;
    }
  }
}
