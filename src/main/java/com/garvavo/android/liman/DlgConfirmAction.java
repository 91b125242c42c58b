/*
 * Shows a yes/no dialog whose title, message and result key all come from its arguments. On OK it
 * posts the whole argument bundle as a fragment result under "requestKey" on the activity's
 * fragment manager, so the listener gets "action" and every other key back unchanged; cancel posts
 * nothing.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class DlgConfirmAction extends DialogFragment
{
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        /* Dialog alarm başlığı, içeriği, ikonu eklenir. Kullanıcı onaylar ise parametreler ile birlikte setFragmantResult ile etiket sınıfa gönderilir.*/
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // requestKey must be in the arguments; requireNonNull throws when OK is tapped if it is
        // missing.
        builder.setTitle(requireArguments().getString("title")).setIcon(R.drawable.ic_question_mark).setMessage(requireArguments().getString("msg"))
                .setPositiveButton(R.string.bt_ok, (dialog, i) -> requireActivity().getSupportFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")),
                        Objects.requireNonNull(requireArguments())))
                .setNegativeButton(R.string.bt_cancel, (dialog, id) ->
                {
                    // User cancelled the dialog
                });

        return builder.create();
    }
}
