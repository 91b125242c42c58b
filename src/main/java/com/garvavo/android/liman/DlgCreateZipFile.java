/*
 * Asks for a name for a zip archive, prefilled with "archive.zip", and sends it to the file
 * explorer screen. The OK button follows whether the field is empty through a text watcher. When
 * speech recognition is available, the microphone icon starts a recognizer through an
 * activity-result launcher, and the recognized words fill or extend the name; otherwise the icon
 * is hidden. On OK the trimmed name and action CREATE_ARCHIVE are posted as a fragment result
 * under "ListFileExplorer".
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
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.TextInputEditTextBinding;

import java.util.Objects;

public class DlgCreateZipFile extends DialogFragment
{
    private TextInputEditTextBinding mBinding;
    private AlertDialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        /* Dialog layout bağlama. */
        mBinding = TextInputEditTextBinding.inflate(LayoutInflater.from(getContext()));
        RelativeLayout mRelativeLayout = mBinding.getRoot();

        /* Default sıkıştırma dosya giriş bilgisi yerleştirilir.*/
        mBinding.tietName.setText("archive.zip");
        // Moves the cursor after the default name, to position 11 for "archive.zip", so typing
        // appends to it.
        mBinding.tietName.setSelection(mBinding.tietName.length());
        mBinding.tietName.requestFocus();

        /* İsim değişiklikleri denetlenir. */
        mBinding.tietName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The field starts with "archive.zip", so OK is enabled from the start; it turns
                // off only once every character is deleted.
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.tietName.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        /* Sesli olarak verilecek isim için microfon butonuna dokunulduğunda aktivitenin yanıtı alınmalı.
         * Tanıma yoksa ikonu gizlemek gerekiyor. */

        /* SpeechRecognizer var mı kontrol edilmeli. */
        if (SpeechRecognizer.isRecognitionAvailable(requireContext()))
        {
            mBinding.ivMicro.setOnClickListener(view->
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The web search language model and a prompt string are passed; the recognizer's
                // reply comes back through mActivityResultLauncher.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher.launch(intent);
            });
        }
        else
        {
            /* İkonu göstermez ve alanı da yok eder. */
            mBinding.ivMicro.setVisibility(View.INVISIBLE);
            // Setting width to 0 on the existing params, besides making the icon INVISIBLE, keeps
            // the hidden icon from taking room next to the field.
            ViewGroup.LayoutParams params = mBinding.ivMicro.getLayoutParams();
            params.width = 0;
        }

        /* Dialog, AlertDialog.Builder ile oluşturulur. */
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_info)).setIcon(R.drawable.ic_zip).setMessage(getString(R.string.lt_set_archive_filename))
                .setView(mRelativeLayout)
                .setPositiveButton(getString(R.string.bt_ok), (dialog, id) ->
                {
                    Bundle bundle = new Bundle();

                    /* Action parametresi aktif değer sınıfına (Zip'leme) gönderilir. */
                    bundle.putInt("action", Globals.CREATE_ARCHIVE);

                    /* Arşiv bilgisi parametre olarak gönderilir. */
                    bundle.putString("value", Objects.requireNonNull(mBinding.tietName.getText()).toString().trim());

                    // The name is sent after trim, so " notes.zip " arrives as "notes.zip" in
                    // "value".
                    requireActivity().getSupportFragmentManager().setFragmentResult("ListFileExplorer", bundle);
                }).setNegativeButton(getString(R.string.bt_cancel), (dialog, id) ->
                {
                    // User cancelled the dialog
                });

        /* Dialog oluşturulur ve soft keyboard açılır. */
        mDialog = builder.create();
        Globals.showKeyboard(mDialog);

        return mDialog;
    }

    /* Speech aktivite sonuç dinleyicisi. */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // The launcher is registered as a field initializer, which runs while the fragment
                // is constructed; registerForActivityResult has to be called before the fragment
                // is created, so it cannot be moved into the click handler.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // A cancelled or failed recognition leaves the field as it was.
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        /* Kayıttan alınan veri bilgisi editText'e aktarılır. */
                        Intent data = result.getData();
                        // With an empty field and first result "backup" the field becomes
                        // "backup"; with "archive.zip" already there it becomes "archive.zip
                        // backup". Only the first result is used.
                        if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty())
                        {
                            /* Kayıttan elde edilen ilk sonuç metin olarak atanır. */
                            mBinding.tietName.setText(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        }
                        else
                        {
                            /* Elde edilen mevcut metnin sonuna eklenir. */
                            mBinding.tietName.append(" ".concat(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                        }

                        // Puts the cursor at the end of the new text so further typing continues
                        // after it.
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            });
}
