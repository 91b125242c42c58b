/*
 * Adds a category to the current list or renames the current category, depending on the "action"
 * argument. The name can be typed or dictated: the mic starts the platform speech recognizer
 * through mActivityResultLauncher, and its top result fills or extends the field. OK stays
 * disabled while the trimmed name is empty. Pressing OK writes the trimmed name through
 * DatabaseHandler, using the list and category held in the activity-scoped MainViewModel. It then
 * posts an empty "ListCategory" fragment result on the activity's fragment manager.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.TextInputEditTextBinding;

import java.util.Objects;

public class DlgManageCategory extends DialogFragment {
    private TextInputEditTextBinding mBinding;
    private AlertDialog mDialog;
    /**
     * Read with a default of 0, and only ADD_CATEGORY or EDIT_CATEGORY leads to a database write
     * in the OK handler.
     */
    private int mAction;
    private MainViewModel mMainViewModel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mBinding = TextInputEditTextBinding.inflate(LayoutInflater.from(getContext()));
        final View layout = mBinding.getRoot();

        mAction = requireArguments().getInt("action", 0);
        // Scoped to the activity, so it shares its list id and current category with every user of
        // that activity's provider.
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        final String title;
        final int icon;
        // Any action other than ADD_CATEGORY gets the edit title and a prefilled name, so the view
        // model must already hold a category at this point.
        if (requireArguments().getInt("action") == Globals.ADD_CATEGORY) {
            title = getString(R.string.lt_add_category);
            icon = R.drawable.ic_add;
        } else {
            title = getString(R.string.lt_edit_category);
            mBinding.tietName.setText(mMainViewModel.getCategory().getName());
            icon = R.drawable.ic_edit;
        }

        mBinding.tietName.requestFocus();
        // Places the cursor after any prefilled name.
        mBinding.tietName.setSelection(mBinding.tietName.length());
        mBinding.tietName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables OK only while the name, trimmed as it is stored, is not empty.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(Objects.requireNonNull(mBinding.tietName.getText()).toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // When no recognizer is available, the mic is hidden and its width set to 0 so it takes no
        // room beside the field, because INVISIBLE alone would keep its space.
        if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            mBinding.ivMicro.setOnClickListener(v -> {
                final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Requests the web-search language model with a prompt, and the answer arrives in
                // mActivityResultLauncher's callback.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher.launch(intent);
            });
        } else {
            mBinding.ivMicro.setVisibility(View.INVISIBLE);
            mBinding.ivMicro.getLayoutParams().width = 0;
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setTitle(title).setIcon(icon)
                .setView(layout)
                .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                    final DatabaseHandler db = DatabaseHandler.getInstance(getContext());
                    final String category = Objects.requireNonNull(mBinding.tietName.getText()).toString().trim();
                    // Set only in the add branch, from the id that insertCategory returns.
                    int categoryId = 0;

                    // 11 = add category, 37 = edit category
                    switch (mAction) {
                        case Globals.ADD_CATEGORY:
                            categoryId = db.insertCategory(category, mMainViewModel.getListId());
                            break;
                        case Globals.EDIT_CATEGORY:
                            db.updateCategory(mMainViewModel.getCategory().getId(), category);
                            break;
                    }
                    mMainViewModel.getCategory().setId(categoryId);
                    // The Bundle is empty because the "ListCategory" key alone tells a listener on
                    // the activity's fragment manager that OK was handled.
                    requireActivity().getSupportFragmentManager().setFragmentResult("ListCategory", new Bundle());
                })
                .setNegativeButton(R.string.bt_cancel, (dialog, which) -> {
                });
        mDialog = alert.create();

        Globals.showKeyboard(mDialog);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Watchers react only to changes, so a field that starts empty, as when adding, needs OK
        // disabled here, while a prefilled name leaves it enabled. This check uses the raw length,
        // not the trimmed one.
        if (Objects.requireNonNull(mBinding.tietName.getText()).length() == 0)
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard through the dialog when the fragment stops.
        Globals.hideKeyboard(mDialog);
    }

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        final Intent data = result.getData();
                        // Takes the first entry of EXTRA_RESULTS, the recognizer's top match,
                        // which replaces an empty field or is appended after a space. For example,
                        // "milk" plus "bread" gives "milk bread". The text change fires the
                        // watcher, which enables OK.
                        if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty())
                            mBinding.tietName.setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        else {
                            mBinding.tietName.append(" " + Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        }
                        // Moves the cursor to the end of the new text.
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            });
}
