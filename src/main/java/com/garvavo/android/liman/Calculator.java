/*
 * A calculator fragment in which every button shares one click handler. Button text found in
 * DIGITS counts as typing; any other text is an operation name passed to CalculatorBrain. Typed
 * digits build up in the display until an operation parses the display into the brain's operand,
 * runs the operation and shows the result. Only the display text survives recreation.
 */
package com.garvavo.android.liman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvavo.android.liman.databinding.CalculatorBinding;

import android.icu.text.DecimalFormat;
import java.util.Objects;

/**
 * Calculator facility.
 */
public class Calculator extends Fragment implements View.OnClickListener {

  private static final String DIGITS = "0123456789.";
  /**
   * One @ followed by eleven # selects significant-digit formatting, showing 1 to 12 significant
   * digits, so 1/3 displays as 0.333333333333.
   */
  private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("@###########");
  /**
   * True while digits are appended to the display; an operation clears it, so the next digit
   * starts a new number.
   */
  private Boolean mUserIsInTheMiddleOfTypingANumber = false;
  private CalculatorBrain mCalculatorBrain;
  private TextView mCalculatorDisplay;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_calculator));
    CalculatorBinding binding = CalculatorBinding.inflate(getLayoutInflater(), container, false);

    mCalculatorBrain = new CalculatorBrain();
    mCalculatorDisplay = binding.tv1;

    DECIMAL_FORMAT.setMinimumFractionDigits(0);
    DECIMAL_FORMAT.setMinimumIntegerDigits(1);
    DECIMAL_FORMAT.setMaximumIntegerDigits(8);
    binding.bt0.setOnClickListener(this);
    binding.bt1.setOnClickListener(this);
    binding.bt2.setOnClickListener(this);
    binding.bt3.setOnClickListener(this);
    binding.bt4.setOnClickListener(this);
    binding.bt5.setOnClickListener(this);
    binding.bt6.setOnClickListener(this);
    binding.bt7.setOnClickListener(this);
    binding.bt8.setOnClickListener(this);
    binding.bt9.setOnClickListener(this);
    binding.btClear.setOnClickListener(this);
    binding.btDecimalPoint.setOnClickListener(this);
    binding.btDivide.setOnClickListener(this);
    binding.btEquals.setOnClickListener(this);
    binding.btMemoryAdd.setOnClickListener(this);
    binding.btMemoryClear.setOnClickListener(this);
    binding.btMemoryRecall.setOnClickListener(this);
    binding.btMemorySubtract.setOnClickListener(this);
    binding.btMultiply.setOnClickListener(this);
    binding.btPlus.setOnClickListener(this);
    binding.btSubtract.setOnClickListener(this);
    binding.btToggleSign.setOnClickListener(this);

    // These buttons are nullable binding fields that exist only in some layout variants, so they
    // are wired only when present.
    if (binding.btSquareRoot != null) {
      binding.btSquareRoot.setOnClickListener(this);
    }

    if (binding.btSquared != null) {
      binding.btSquared.setOnClickListener(this);
    }

    if (binding.btInvert != null) {
      binding.btInvert.setOnClickListener(this);
    }

    if (binding.btSine != null) {
      binding.btSine.setOnClickListener(this);
    }

    if (binding.btCosine != null) {
      binding.btCosine.setOnClickListener(this);
    }

    if (binding.btTangent != null) {
      binding.btTangent.setOnClickListener(this);
    }

    return binding.getRoot();
  }

  @Override
  public void onClick(View v) {
    String buttonPressed = ((Button) v).getText().toString();
    // This is a substring test on the digits string: "7" and "." count as digits, while "M+" and
    // "sin" do not.
    if (DIGITS.contains(buttonPressed)) {
      // digit was pressed
      if (mUserIsInTheMiddleOfTypingANumber) {
        if (buttonPressed.equals(".") && mCalculatorDisplay.getText().toString().contains(".")) {
          // ERROR PREVENTION
          // Eliminate entering multiple decimal points
        } else {
          mCalculatorDisplay.append(buttonPressed);
        }
      } else {
        if (buttonPressed.equals(".")) {
          // ERROR PREVENTION
          // This will avoid error if only the decimal point is hit before an operator, by placing a leading zero
          // before the decimal point
          mCalculatorDisplay.setText("0" + buttonPressed);
        } else {
          mCalculatorDisplay.setText(buttonPressed);
        }
        mUserIsInTheMiddleOfTypingANumber = true;
      }
    } else {
      // operation was pressed
      if (mUserIsInTheMiddleOfTypingANumber) {
        // enter operand first
        mCalculatorBrain.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
        mUserIsInTheMiddleOfTypingANumber = false;
      }
      // Trace of 3 + 4 =: pressing "+" stores 3 as the operand and, with no operator pending,
      // makes "+" the waiting operator over 3. Typing 4 and then "=" sets the operand to 4 and
      // applies the waiting "+", giving 7, which is displayed.
      mCalculatorBrain.performOperation(buttonPressed);
      // After any operation the display shows the brain's operand, including after memory buttons
      // that leave the operand unchanged.
      mCalculatorDisplay.setText(DECIMAL_FORMAT.format(mCalculatorBrain.getResult()));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    // The display field is null until onCreateView has run, so nothing is saved before then.
    if (mCalculatorDisplay != null) {
      state.putString("SAVED1", mCalculatorDisplay.getText().toString());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewCreated runs after onCreateView, so mCalculatorDisplay is already set. The restored
    // text replaces the display, but the brain starts fresh.
    if (savedInstanceState != null) {
      mCalculatorDisplay.setText(savedInstanceState.getString("SAVED1"));
    }
  }
}
