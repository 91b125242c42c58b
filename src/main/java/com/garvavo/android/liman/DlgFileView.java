/*
 * Shows the string passed in the "msg" argument in a read-only information dialog.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DlgFileView extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String msg = requireArguments().getString("msg");
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
        alertDialog.setTitle(getString(R.string.lt_file_view))
                .setIcon(R.drawable.ic_info)
                .setMessage(msg)
                .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                });

        return alertDialog.create();
    }
}
