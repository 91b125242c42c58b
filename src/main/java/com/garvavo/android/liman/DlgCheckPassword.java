/*
 * Asks for the active list's password and lets a protected action go on only when it matches. The
 * typed text is trimmed and passed to Crypto to get a key, which is Base64-encoded and compared
 * with the password stored for the list; the list is read again from DatabaseHandler when OK is
 * tapped. On a match the dialog does one of three things: it opens DlgConfirmAction for list
 * deletion, it opens DlgEditList, or it migrates the list if needed, stores the plain password in
 * MainViewModel and shows ListRowItem. The OK button stays disabled while the field is empty,
 * through the text watcher and onStart.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgCheckPasswordBinding;

import java.util.Objects;

public class DlgCheckPassword extends DialogFragment
{
    private DlgCheckPasswordBinding mBinding;
    private DatabaseHandler mDb;
    private MainViewModel mMainViewModel;
    /**
     * Assigned at the end of onCreateDialog; the text watcher and onStart reach the OK button
     * through it, and that button exists only once the dialog has been shown.
     */
    private AlertDialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        try
        {
            /* Dialog layout bağlama. */
            mBinding = DlgCheckPasswordBinding.inflate(LayoutInflater.from(getContext()));
            LinearLayout mLinearLayout = mBinding.getRoot();
            mDb = DatabaseHandler.getInstance(getContext());
            mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            /* argmuentları al. */
            int action = requireArguments().getInt("action", 0);
            // Defaults to an empty string so origin.equals below never gets null; any value other
            // than "edit" takes the path that opens the list's rows.
            String origin = requireArguments().getString("origin", "");

            /* Aktif liste alınır. */
            TList list = mDb.selectListWithId(mMainViewModel.getListId());

            /* Parola alanının editText'e özellikleri verilir. */
            mBinding.tietPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mBinding.tietPassword.requestFocus();

            /* Gerekli text değişim dinleyicileri eklenir. */
            mBinding.tietPassword.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Runs only on user edits or on the setText("") after a wrong password, both
                    // after mDialog is assigned; clearing the field this way disables OK again.
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.tietPassword.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });

            /* Dialog, AlertDialog.Builder ile oluşturulur. */
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getString(R.string.lt_check_password)).setIcon(R.drawable.ic_check).setView(mLinearLayout).setPositiveButton(getString(R.string.bt_ok), (dialog, id) ->
            {
                try
                {
                    /* Gelen parola şifrelenir. */
                    String password = Objects.requireNonNull(mBinding.tietPassword.getText()).toString().trim();
                    // Because of trim, " abc " and "abc" give the same encoded value; the match
                    // succeeds only if the stored password was produced by the same key step and
                    // Base64.DEFAULT encoding.
                    String ePassword = Base64.encodeToString(new Crypto().getSecretKey(password).getEncoded(), Base64.DEFAULT);

                    /* Liste parolası ile gelen parola karşılaştırılır. */
                    if (mDb.selectListWithId(list.getId()).getPassword().equals(ePassword))
                    {
                        Bundle bundle = new Bundle();

                        /* Liste silme işlemi onayı ise */
                        if (action == Globals.DELETE_LIST)
                        {
                            /* Onay diyoloğu için bundle oluşturulur. */
                            bundle.putString("title", getString(R.string.lt_delete_list, list.getName()));
                            bundle.putString("msg", getString(R.string.lt_confirm_delete));
                            // DlgConfirmAction posts this whole bundle under "ListMain", so the
                            // receiver gets action DELETE_LIST back together with title and msg.
                            bundle.putString("requestKey", "ListMain");
                            bundle.putInt("action", Globals.DELETE_LIST);

                            /* Liste silme işlemi onayı için Listemain'e parametreler gönderilir.*/
                            DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
                            dlgConfirmAction.setArguments(bundle);
                            dlgConfirmAction.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
                        }
                        else
                        /* Listede başka bir işlem için ise */
                        {
                            // The plain, trimmed password travels on to DlgEditList or into
                            // MainViewModel, not the encoded form.
                            bundle.putString("password", password);

                            /* Edit işlemi için onay geldi ise. */
                            if (origin.equals("edit"))
                            {
                                /* DlgEditList fragment'ı açılır. */
                                DlgEditList dlgEditList = new DlgEditList();
                                dlgEditList.setArguments(bundle);
                                dlgEditList.show(requireActivity().getSupportFragmentManager(), "DlgEditList");
                            }
                            else
                            {
                                /* Şifreli liste henüz taşınmadıysa parola ile taşınır. */
                                if (!mDb.selectSecureListMigrated(mMainViewModel.getListId()))
                                {
                                    // Skipped whenever selectSecureListMigrated already reports
                                    // true for the active list id; otherwise the list is migrated
                                    // with the password just checked.
                                    mDb.migrateSecureList(mMainViewModel.getListId(), password);
                                }

                                mMainViewModel.setPassword(password);
                                ((Main) requireActivity()).showFragment(ListRowItem.class, null);
                            }
                        }

                        dismiss();
                    }
                    else
                    {
                        ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_password));
                        // Emptying the field fires the watcher, which turns OK off until something
                        // is typed again.
                        mBinding.tietPassword.setText("");
                    }
                }
                catch (Exception e)
                {
                    ((Main) requireActivity()).snackBar(e);
                }

            }).setNegativeButton(getString(R.string.bt_cancel), (dialog, id)->
            {
                // User cancelled the dialog
            }).create();

            /* Dialog oluşturulur ve soft keyboard açılır. */
            mDialog = builder.create();
            // The keyboard opened here is hidden again in onStop.
            Globals.showKeyboard(mDialog);
        }
        catch (Exception e)
        {
            ((Main) requireActivity()).snackBar(e);
        }

        return mDialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // super.onStart shows the dialog, so getButton returns the real button only after that
        // call; an empty field at start, the usual case, disables OK because the watcher has not
        // fired yet.
        if (Objects.requireNonNull(mBinding.tietPassword.getText()).length() == 0)
        {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Globals.hideKeyboard(mBinding.tietPassword);
    }
}
