/*
 * Lets the user change the password of one list, whose id comes from the "listId" argument. Two
 * text watchers keep OK disabled until both new-password fields hold text, and onStart points OK's
 * click at the same handler so that a refused password leaves the dialog open. The handler checks
 * the old password against the list's stored value and requires the two new entries to match. It
 * then stores the new value and passes both passwords to DatabaseHandler.cryptItemsList. Errors
 * are reported through Main's snack bar, so the host activity must be a Main.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.DlgEditPasswordBinding;

import java.util.Objects;

public class DlgEditPassword extends DialogFragment {
    private DatabaseHandler mDb;
    private AlertDialog mDialog;
    private DlgEditPasswordBinding mBinding;
    /**
     * Kept so that onStart can attach this same handler to OK without the AlertDialog's automatic
     * dismiss.
     */
    private DialogInterface.OnClickListener mOk;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        try {
            mBinding = DlgEditPasswordBinding.inflate(LayoutInflater.from(getContext()));
            final LinearLayout layout = mBinding.getRoot();

            mDb = DatabaseHandler.getInstance(getContext());

            // Defaults to -1 when the argument is missing, and nothing checks it here because the
            // id is only used inside the OK handler.
            final int listId = requireArguments().getInt("listId", -1);

            // Masks all three fields, since the password variation takes effect only when combined
            // with TYPE_CLASS_TEXT.
            mBinding.etPasswordOld.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mBinding.etPasswordOld.requestFocus();
            mBinding.etPasswordNew1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mBinding.etPasswordNew2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            mBinding.etPasswordNew1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Either field's edit rechecks both new fields by raw length, so a field of
                    // spaces counts as filled even though the handler trims it, and the
                    // old-password field plays no part in this rule.
                    mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mBinding.etPasswordNew1.length() > 0 && mBinding.etPasswordNew2.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Uses the same rule as the watcher above, so typing in either new field rechecks OK.
            mBinding.etPasswordNew2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mBinding.etPasswordNew1.length() > 0 && mBinding.etPasswordNew2.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            final AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
            alert.setTitle(getString(R.string.lt_edit_password))
                    .setIcon(R.drawable.ic_edit)
                    .setView(layout)
                    .setPositiveButton(getString(R.string.bt_ok), mOk = (dialog, which) -> {
                        try {
                            final TList list = mDb.selectListWithId(listId);

                            // Trimmed before it is turned into a key, so "abc " and "abc" give the
                            // same result.
                            final String password = Objects.requireNonNull(mBinding.etPasswordOld.getText()).toString().trim();
                            final Crypto crypto = new Crypto();
                            // The stored password is the Base64 text of the encoded key from
                            // Crypto.getSecretKey, and the typed password is encoded the same way
                            // with Base64.DEFAULT, which ends in a newline. The two are compared
                            // as plain strings, so both sides must use identical flags to match.
                            if (list.getPassword().equals(Base64.encodeToString(crypto.getSecretKey(password).getEncoded(), Base64.DEFAULT))) {
                                final String newPassword = Objects.requireNonNull(mBinding.etPasswordNew1.getText()).toString().trim();
                                final String newPassword2 = Objects.requireNonNull(mBinding.etPasswordNew2.getText()).toString().trim();
                                // Nothing is written unless both new entries match, and the list's
                                // password is set before cryptItemsList receives the old and new
                                // passwords.
                                if (newPassword.equals(newPassword2)) {
                                    list.setPassword(Base64.encodeToString(crypto.getSecretKey(newPassword).getEncoded(), Base64.DEFAULT));
                                    mDb.cryptItemsList(list, password, newPassword, "3");
                                    mDialog.dismiss();
                                } else {
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_passwords_not_equal));
                                    // The dialog stays open, and clearing the new fields fires the
                                    // watchers, which turns OK off again.
                                    mBinding.etPasswordNew1.setText("");
                                    mBinding.etPasswordNew2.setText("");
                                    mBinding.etPasswordNew1.requestFocus();
                                }
                            } else {
                                ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_password));
                                // Clearing all three fields also disables OK through the watchers,
                                // and focus returns to the old-password field.
                                mBinding.etPasswordOld.setText("");
                                mBinding.etPasswordNew1.setText("");
                                mBinding.etPasswordNew2.setText("");
                                mBinding.etPasswordOld.requestFocus();
                            }
                        } catch (Exception ex) {
                            ((Main) requireActivity()).snackBar(ex);
                            // Any exception in the handler is shown and the dialog is closed, so
                            // the user starts over.
                            mDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.bt_cancel), (dialog, which) -> {
                    });

            mDialog = alert.create();
            Globals.showKeyboard(mDialog);
        } catch (Exception ex) {
            ((Main) requireActivity()).snackBar(ex);
        }
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The watchers fire only on changes, so OK starts off until both new passwords are typed.
        // It runs its handler itself, which closes the dialog unless a password was refused.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mBinding.etPasswordNew1.length() > 0 && mBinding.etPasswordNew2.length() > 0);
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> mOk.onClick(mDialog, DialogInterface.BUTTON_POSITIVE));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard through one of the dialog's fields once the fragment stops.
        Globals.hideKeyboard(mBinding.etPasswordNew1);
    }
}
