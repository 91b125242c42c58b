/*
 * Asks the user to confirm a report, showing the "value" argument inside a hint message, and on OK
 * posts a "ListMain" fragment result.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DlgShowReport extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_report))
                .setIcon(R.drawable.ic_question_mark)
                .setMessage(getString(R.string.lt_hint_report, requireArguments().getString("value")))
                .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                    // The arguments bundle itself is reused as the result, so the listener
                    // receives the original "value" plus the SHOW_REPORT action.
                    requireArguments().putInt("action", Globals.SHOW_REPORT);
                    requireActivity().getSupportFragmentManager().setFragmentResult("ListMain", requireArguments());
                })
                .setNegativeButton(R.string.bt_cancel, (dialog, which) -> {
                });
        return builder.create();
    }
}
