/*
 * A calculator dialog that hands the shown value back to its caller. Every button routes to
 * onClick, which tells them apart by their label: digits and the decimal point build up a number
 * in tv1, while any other label first gives a number still being typed to CalculatorBrain as
 * operand, then asks it to perform the operation named by the label and shows the formatted
 * result. Apply puts the display text under "result" in the arguments bundle and posts that bundle
 * as a fragment result under its "requestKey" entry. The display text survives recreation through
 * onSaveInstanceState and onViewCreated.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.DlgCalculatorBinding;

import android.icu.text.DecimalFormat;

public class DlgCalculator extends DialogFragment implements View.OnClickListener {
    /**
     * onClick checks whether a label occurs in this string, so "7" and "." count as input while a
     * label such as "+" goes to the brain.
     */
    private static final String DIGITS = "0123456789.";
    private CalculatorBrain mCalculatorBrain;
    private TextView mCalculatorDisplay;
    private DlgCalculatorBinding mBinding;
    /**
     * True while digits are being appended; an operation sets it false, so the next digit replaces
     * the display instead of extending it. It is not saved, so after recreation the next digit
     * starts a new number.
     */
    private Boolean mUserIsInTheMiddleOfTypingANumber = false;
    /**
     * ICU significant-digit pattern: "@" followed by eleven "#" shows between one and twelve
     * significant digits.
     */
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("@###########");

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DlgCalculatorBinding.inflate(LayoutInflater.from(getContext()));
        // Set up listeners for the digit buttons
        mBinding.bt0.setOnClickListener(this);
        mBinding.bt1.setOnClickListener(this);
        mBinding.bt2.setOnClickListener(this);
        mBinding.bt3.setOnClickListener(this);
        mBinding.bt4.setOnClickListener(this);
        mBinding.bt5.setOnClickListener(this);
        mBinding.bt6.setOnClickListener(this);
        mBinding.bt7.setOnClickListener(this);
        mBinding.bt8.setOnClickListener(this);
        mBinding.bt9.setOnClickListener(this);

        // Operation buttons
        mBinding.btClear.setOnClickListener(this);
        mBinding.btDecimalPoint.setOnClickListener(this);
        mBinding.btDivide.setOnClickListener(this);
        mBinding.btEquals.setOnClickListener(this);
        mBinding.btMemoryAdd.setOnClickListener(this);
        mBinding.btMemoryClear.setOnClickListener(this);
        mBinding.btMemoryRecall.setOnClickListener(this);
        mBinding.btMemorySubtract.setOnClickListener(this);
        mBinding.btMultiply.setOnClickListener(this);
        mBinding.btPlus.setOnClickListener(this);
        mBinding.btSubtract.setOnClickListener(this);
        mBinding.btToggleSign.setOnClickListener(this);

        // Operation buttons (continued)
        if (mBinding.btSquareRoot != null) {
            mBinding.btSquareRoot.setOnClickListener(this);
        }
        if (mBinding.btSquared != null) {
            mBinding.btSquared.setOnClickListener(this);
        }
        if (mBinding.btInvert != null) {
            mBinding.btInvert.setOnClickListener(this);
        }

        // Trigonometric function buttons
        if (mBinding.btSine != null) {
            mBinding.btSine.setOnClickListener(this);
        }
        if (mBinding.btCosine != null) {
            mBinding.btCosine.setOnClickListener(this);
        }
        if (mBinding.btTangent != null) {
            mBinding.btTangent.setOnClickListener(this);
        }

        // Create the brain of the calculator, which does actual operations
        mCalculatorBrain = new CalculatorBrain();

        // The display where our input results are shown
        mCalculatorDisplay = mBinding.tv1;

        // Setting the decimal number format
        DECIMAL_FORMAT.setMinimumFractionDigits(0);
        DECIMAL_FORMAT.setMinimumIntegerDigits(1);
        DECIMAL_FORMAT.setMaximumIntegerDigits(8);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_calculator))
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.bt_apply, (dialog, id) -> {
                    // The arguments bundle itself gets the "result" entry and is sent whole; the
                    // caller must have set "requestKey", the key the result is posted under.
                    Bundle bundle = requireArguments();
                    bundle.putString("result", mCalculatorDisplay.getText().toString());
                    getParentFragmentManager().setFragmentResult(bundle.getString("requestKey"), bundle);
                })
                .setNegativeButton(getString(R.string.bt_cancel), (dialog, id) -> {
                });
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Relies on every registered view being a Button; its label text alone decides the action.
        String buttonPressed = ((Button) v).getText().toString();

        if (DIGITS.contains(buttonPressed)) {
            // it's a digit

            if (mUserIsInTheMiddleOfTypingANumber) {
                // A second decimal point in the same number is dropped: "3.1" followed by "."
                // stays "3.1".
                if (buttonPressed.equals(".") && mCalculatorDisplay.getText().toString()
                        .contains(".")) {
                    // ignore
                } else {
                    mCalculatorDisplay.append(buttonPressed);
                }
            } else {
                // Starting a number with "." shows "0.", so the display still parses as a double:
                // "." then "5" gives "0.5".
                if (buttonPressed.equals(".")) {
                    mCalculatorDisplay.setText("0" + buttonPressed);
                } else {
                    mCalculatorDisplay.setText(buttonPressed);
                }
                mUserIsInTheMiddleOfTypingANumber = true;
            }

        } else {

            // its an operation
            if (mUserIsInTheMiddleOfTypingANumber) {
                // The typed number becomes the operand only with the first operation after typing;
                // operations pressed in a row just act on the brain's current state.
                mCalculatorBrain
                        .setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
                mUserIsInTheMiddleOfTypingANumber = false;
            }
            mCalculatorBrain.performOperation(buttonPressed);
            // Whatever the operation, the display is replaced by the brain's result in
            // DECIMAL_FORMAT.
            mCalculatorDisplay.setText(DECIMAL_FORMAT.format(mCalculatorBrain.getResult()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the root inflated in onCreateDialog, which DialogFragment runs before
        // onCreateView, so getView and onViewCreated see the calculator layout.
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.takeScreenShotToFile(getActivity(), getView(), this.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mCalculatorDisplay != null) {
            // Only the display text is kept, under "SAVED1"; neither the brain's state nor the
            // typing flag is saved.
            outState.putString("SAVED1", mCalculatorDisplay.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // mCalculatorDisplay has been set again by onCreateDialog before this runs, so the
            // restored text lands in the new display.
            mCalculatorDisplay.setText(savedInstanceState.getString("SAVED1"));
        }
    }
}
