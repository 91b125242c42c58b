/*
 * Edits a single header text in a dialog. The text field is prefilled from the "value" argument,
 * and the OK button tracks whether the field is empty. A microphone button starts speech
 * recognition, and the recognized phrase fills the field or is appended to it. On OK the trimmed
 * text is written back into the arguments bundle under "value", and the bundle is posted as a
 * fragment result under "requestKey".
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

import com.garvavo.android.liman.databinding.TextInputEditTextBinding;

import java.util.Objects;

public class DlgEditHeader extends DialogFragment {
    private AlertDialog mDialog;
    /**
     * Held as a field because the text watcher and the speech callback use it after onCreateDialog
     * returns; onDestroyView clears it.
     */
    private TextInputEditTextBinding mBinding;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        mBinding = TextInputEditTextBinding.inflate(LayoutInflater.from(getContext()));

        mBinding.tietName.requestFocus();
        mBinding.tietName.setText(requireArguments().getString("value"));
        // Puts the cursor after the prefilled text.
        mBinding.tietName.setSelection(mBinding.tietName.length());

        mBinding.tietName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is added after setText, so the prefill does not call this before
                // mDialog is assigned. Erasing the last character disables OK; typing one enables
                // it again.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mBinding.tietName.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (SpeechRecognizer.isRecognitionAvailable(requireContext()))
            mBinding.ivMicro.setOnClickListener(v -> {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher.launch(intent);
            });
        else {
            // Hides the microphone and also gives it zero width, so it takes no space in the row.
            mBinding.ivMicro.setVisibility(View.INVISIBLE);
            mBinding.ivMicro.getLayoutParams().width = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_edit_header))
                .setIcon(R.drawable.ic_edit)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.bt_ok, (dialog, whichButton) -> {
                    // Re-stores columnId with its own value, or 0 if it was absent, so the result
                    // always carries the key.
                    requireArguments().putInt("columnId", requireArguments().getInt("columnId", 0));
                    // The trimmed text replaces "value" in the same arguments bundle that is then
                    // posted, so "  Name " comes back as "Name".
                    requireArguments().putString("value", Objects.requireNonNull(mBinding.tietName.getText()).toString().trim());
                    requireActivity().getSupportFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")), requireArguments());
                })
                .setNegativeButton(R.string.bt_cancel, (dialog, whichButton) -> {
                });
        mDialog = builder.create();
        Globals.showKeyboard(mDialog);
        return mDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the dialog stops, whichever way it was closed.
        Globals.hideKeyboard(mDialog);
    }

    /**
     * Registered as a field initializer, so registration happens when the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                // Only the first recognition result is used. An empty field takes it as is;
                // otherwise it is appended after a space, so "Milk" plus "bread" becomes "Milk
                // bread".
                if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty())
                    mBinding.tietName.setText(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                else {
                    mBinding.tietName.append(" ".concat(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                }
                mBinding.tietName.setSelection(mBinding.tietName.length());
            }
        }
    });
}
