/*
 * Lets the user rename a file whose full path arrives in the "filename" argument, editing only the
 * name part while the directory stays fixed. The text field starts with the current name, and OK
 * is enabled only while the field is non-empty. When speech recognition is available, a microphone
 * button fills or extends the field from a recognizer activity started through
 * mActivityResultLauncher. On OK the new path is checked against the old one and against existing
 * files before FileIO renames it, and success is reported as a "ListFileExplorer" fragment result.
 * The keyboard is shown with the dialog and hidden when it stops.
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.DlgEdittextBinding;

import java.io.File;
import java.util.Objects;

public class DlgRenameFile extends DialogFragment {

    DlgEdittextBinding mBinding;
    private AlertDialog mDialog;
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created, not at the moment the button is clicked.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // The first recognized phrase replaces an empty field; otherwise it is
                        // appended after a space, so "notes" plus a dictated "draft" gives "notes
                        // draft".
                        if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty())
                            mBinding.tietName.setText(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        else
                            mBinding.tietName.append(" " + Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        // Moves the cursor to the end so that further typing or dictation
                        // continues after the inserted text.
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            }
    );

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DlgEdittextBinding.inflate(LayoutInflater.from(getContext()));
        try {
            String strPathWithFileName = requireArguments().getString("filename", "");
            File file = new File(strPathWithFileName);
            // Example: "/sdcard/docs/notes.txt" splits into "/sdcard/docs" and "notes.txt", and
            // only the name part is put in the field.
            String strPath = file.getParent();
            String strFileName = file.getName();

            mBinding.tietName.requestFocus();
            mBinding.tietName.setText(strFileName);
            mBinding.tietName.setSelection(mBinding.tietName.length());
            mBinding.tietName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The check uses the raw text length, before the trim that is applied on OK.
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.tietName.length() > 0);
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
                mBinding.ivMicro.setVisibility(View.INVISIBLE);
                // INVISIBLE alone would still reserve the icon's space, so its width is also set
                // to zero.
                mBinding.ivMicro.getLayoutParams().width = 0;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.lt_rename_file))
                    .setIcon(R.drawable.ic_edit)
                    .setView(mBinding.getRoot())
                    .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                        try {
                            // Trims the typed name and joins it to the original directory with
                            // "/", so "/sdcard/docs" and " report.txt " give
                            // "/sdcard/docs/report.txt".
                            String strResultPathWithFileName = strPath + "/" + Objects.requireNonNull(mBinding.tietName.getText()).toString().trim();
                            // An unchanged path does nothing, and the dialog simply closes.
                            if (!strResultPathWithFileName.equals(strPathWithFileName)) {
                                // An existing file at the new path is never overwritten; the user
                                // is told, and nothing is renamed.
                                if (new File(strResultPathWithFileName).exists())
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_file_exists));
                                else {
                                    FileIO fileIO = new FileIO();
                                    if (fileIO.renameFile(strPathWithFileName, strResultPathWithFileName)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("action", Globals.RENAME_FILE);
                                        bundle.putString("value", strResultPathWithFileName);
                                        // The listener gets the new full path under "value" along
                                        // with the RENAME_FILE action.
                                        requireActivity().getSupportFragmentManager().setFragmentResult("ListFileExplorer", bundle);
                                    } else
                                        ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_error_file_rename));
                                }
                            }
                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    })
                    .setNegativeButton(getString(R.string.bt_cancel), (dialog, which) -> {
                    });
            mDialog = builder.create();
            // The name field already holds focus, so the keyboard opens on it together with the
            // dialog.
            Globals.showKeyboard(mDialog);
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.takeScreenShotToFile(getActivity(), getView(), this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard so that it does not stay open after the dialog has gone.
        Globals.hideKeyboard(mBinding.tietName);
    }
}
