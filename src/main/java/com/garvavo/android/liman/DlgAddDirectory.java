/*
 * Asks for a folder name and creates that folder under the directory passed in the "filename"
 * argument. The name can be typed or dictated: a speech-recognition activity started through
 * mActivityResultLauncher fills or extends the text field. On OK the path is built from the
 * parent, File.separator and the trimmed name, handed to FileIO, and then a fragment result with
 * action Globals.ADD_DIRECTORY is posted under the key "ListFileExplorer". The positive button
 * stays disabled while the field is empty, first from onStart and then through the text watcher.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.DlgEdittextBinding;

import java.io.File;
import java.util.Objects;

public class DlgAddDirectory extends DialogFragment {
    private DlgEdittextBinding mBinding;
    private AlertDialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DlgEdittextBinding.inflate(LayoutInflater.from(getContext()));
        View parent = mBinding.getRoot();
        // The caller must put the parent directory path under "filename"; requireArguments throws
        // if the fragment has no arguments at all.
        String parentDir = requireArguments().getString("filename");
        mBinding.tietName.requestFocus();
        mBinding.tietName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, so spaces alone enable OK, while the OK handler trims
                // them away. mDialog is already set here, since typing can only happen once the
                // dialog has been built.
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.tietName.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            mBinding.ivMicro.setOnClickListener(view -> {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher.launch(intent);
            });
        } else {
            // Without a recognizer the icon is made invisible and its width is set to zero, so it
            // stays in the layout tree but takes no room.
            mBinding.ivMicro.setVisibility(View.INVISIBLE);
            mBinding.ivMicro.getLayoutParams().width = 0;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_add_directory))
                .setIcon(R.drawable.ic_add)
                .setView(parent)
                .setPositiveButton(R.string.bt_ok, (dialog, id) -> {
                    // Any exception from here on is shown through the host's snackBar, so the host
                    // context must be the Main activity for the cast to succeed.
                    try {
                        // Example: with parentDir "/a/b" and the text "  new " the path handed to
                        // FileIO is "/a/b/new", File.separator being "/" on Android.
                        String name = Objects.requireNonNull(mBinding.tietName.getText()).toString().trim();
                        FileIO fileIO = new FileIO();
                        fileIO.createDirOnSDCard(getContext(), parentDir + File.separator + name);
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", Globals.ADD_DIRECTORY);
                        requireActivity().getSupportFragmentManager().setFragmentResult("ListFileExplorer", bundle);
                    } catch (Exception e) {
                        ((Main) requireContext()).snackBar(e);
                    }
                }).setNegativeButton(getString(R.string.bt_cancel), (dialog, id) -> {
                });
        mDialog = builder.create();
        Globals.showKeyboard(mDialog);
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.takeScreenShotToFile(getActivity(), getView(), this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AlertDialog's buttons exist only after the dialog is shown, which super.onStart does,
        // so this check must follow that call; getButton would give null before it.
        if (Objects.requireNonNull(mBinding.tietName.getText()).length() == 0) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard that Globals.showKeyboard brought up in onCreateDialog.
        Globals.hideKeyboard(mBinding.tietName);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; registering inside the click listener would throw.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Only the first entry of EXTRA_RESULTS is used: it replaces an empty
                        // field or is appended after a space, so "red" followed by dictated "box"
                        // gives "red box".
                        if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty()) {
                            mBinding.tietName.setText(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        } else {
                            mBinding.tietName.append(" ".concat(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                        }
                        // Moves the cursor to the end so typing continues after the dictated
                        // words; setText also fires the text watcher, which enables OK.
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            });
}
