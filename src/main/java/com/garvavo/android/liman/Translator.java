package com.garvavo.android.liman;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garvavo.android.liman.databinding.TranslatorBinding;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Translates the text in etTranslator from the source spinner language to the target one and shows
 * it in tvResult. Either side can be read aloud. When not opened from main, the select menu item
 * writes the result back to row mRowItemId.
 */
public class Translator extends Fragment implements TextToSpeech.OnInitListener {

    private TranslatorBinding mBinding;
    private DatabaseHandler mDb;
    private ArrayList<String> mAlTranslatorModelInclusionList;
    private TLanguage mLanguageSrcSelection;
    private TLanguage mLanguageTgtSelection;
    private int mRowItemId;
    private String mPhrase;
    private TextToSpeech mTextToSpeech;
    private boolean mOriginMain;
    private int mSearchId;
    private String mTranslation;

    // ActivityResultLauncher for Speech to text
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled recognition leaves the text untouched. Only the first hypothesis
                    // in EXTRA_RESULTS, index 0, is used.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Check if the entry point is empty
                        if (Objects.requireNonNull(mBinding.etTranslator.getText()).toString().isEmpty()) {
                            // Use speech on a new item
                            mBinding.etTranslator.setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        } else {
                            // Update the existing entry, add a space before
                            String updText = " ";
                            // The leading space keeps dictated words apart from typed ones, e.g.
                            // "good" plus "morning" gives "good morning".
                            updText = updText.concat(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                            mBinding.etTranslator.append(updText);
                        }
                        // Update cursor to the end of the view
                        mBinding.etTranslator.setSelection(mBinding.etTranslator.length());
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inform we have menu items
        setHasOptionsMenu(true);
        mDb = DatabaseHandler.getInstance(getContext());
        mAlTranslatorModelInclusionList = Globals.translatorModelInclusionList();
        // requireArguments() throws if no bundle was set. Missing keys fall back to main=false,
        // rowItemId=0 and phrase="".
        mOriginMain = requireArguments().getBoolean("main", false); // origin is main or fragment
        mRowItemId = requireArguments().getInt("rowItemId", 0);
        mPhrase = requireArguments().getString("phrase", "");
        // This fragment receives onInit once the engine is ready. The engine is released in
        // onDestroy.
        mTextToSpeech = new TextToSpeech(getContext(), this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.translator, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = TranslatorBinding.inflate(getLayoutInflater(), container, false);
        try {
            // The spinners must be filled before any search(), because search() reads both
            // mLanguageSrcSelection and mLanguageTgtSelection.
            addListenerBtSwitchIt();
            addSpinnerSrc();
            addSpinnerTgt();
            // The phrase is set before the TextWatcher is attached, so the initial text triggers
            // exactly one search, the one below.
            mBinding.etTranslator.setText(mPhrase);
            mBinding.etTranslator.setSelection(mBinding.etTranslator.length());
            if (mBinding.etTranslator.length() > 0) {
                search();
            }
            mBinding.etTranslator.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit to non-empty text starts a new request. Emptying the field
                    // triggers none and leaves tvResult as it was.
                    if (mBinding.etTranslator.length() > 0) {
                        search();
                    }
                }
            });

            // Text to speech, source
            mBinding.ivSpeech1.setOnClickListener(v -> {
                // Both buttons share one engine, so the language is set again on each click before
                // speaking.
                mTextToSpeech.setLanguage(Locale.forLanguageTag(mLanguageSrcSelection.getCode()));
                mTextToSpeech.speak(Objects.requireNonNull(mBinding.etTranslator.getText()).toString(), TextToSpeech.QUEUE_FLUSH, null, null);
            });

            // Text to speech, target
            mBinding.ivSpeech2.setOnClickListener(v -> {
                mTextToSpeech.setLanguage(Locale.forLanguageTag(mLanguageTgtSelection.getCode()));
                mTextToSpeech.speak(mBinding.tvResult.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
            });

            // Set the toolbar title
            Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_translator));
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTextToSpeech.setLanguage(Locale.getDefault());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.delete) {
                Objects.requireNonNull(mBinding.etTranslator.getText()).clear();
                // The hint only shows on an empty field, so it is rebuilt with the current source
                // language name.
                mBinding.etTranslator.setHint(requireContext().getString(R.string.lt_input) + " " + mLanguageSrcSelection.getName());
                mBinding.tvResult.setText(null);
            } else if (id == R.id.micro) {
                // use the 'web_search' language model to process the audio
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                // prompt shown while recording
                speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher.launch(speechIntent);
            } else if (id == R.id.select) {
                // Update field with the selected translation
                mDb.updateItemValue(mRowItemId, mBinding.tvResult.getText().toString());
                // The translation is stored before leaving, so the caller sees the updated row.
                requireActivity().onBackPressed();
            }
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // If the origin is main, do not display the apply menu item
        if (mOriginMain) {
            // The select item only makes sense when there is a row to write back to, so it is
            // hidden when opened from main.
            menu.findItem(R.id.select).setVisible(false);
        } else {
            // Activity was started from another activity, display the apply menu item
            menu.findItem(R.id.select).setVisible(true);
            // If no translation is shown, disable the apply/select menu item
            if (mTranslation == null || mTranslation.isEmpty() || !mTranslation.contentEquals(mBinding.tvResult.getText())) {
                menu.findItem(R.id.select).setEnabled(false);
                // An alpha of 90 out of 255 draws the icon at about 35% opacity, to match the
                // disabled state.
                Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_DISABLED);
            } else {
                menu.findItem(R.id.select).setEnabled(true);
                Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_ENABLED);
            }
        }
        if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            menu.findItem(R.id.micro).setEnabled(true);
        } else {
            // Speech is not supported on the device.
            menu.findItem(R.id.micro).setEnabled(false);
        }
        // Take a screenshot
        Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
    }

    private void addListenerBtSwitchIt() {
        // The preferences are swapped first, because addSpinnerSrc and addSpinnerTgt read the
        // selection and the exclusion from them. The listeners are detached so the repopulation
        // cannot write the preferences back mid-swap. Each addSpinner call attaches its listener
        // again.
        mBinding.ivSwitchIt.setOnClickListener(v -> {
            try {
                // Swap the languages
                mDb.updatePreference("TRANSLATE_SRC_LANGUAGE", mLanguageTgtSelection.getCode());
                mDb.updatePreference("TRANSLATE_TGT_LANGUAGE", mLanguageSrcSelection.getCode());
                // Detach the listeners before repopulating the spinners
                mBinding.spinnerSrc.setOnItemSelectedListener(null);
                addSpinnerSrc(); // repopulate source spinner with target language
                mBinding.spinnerTgt.setOnItemSelectedListener(null);
                addSpinnerTgt(); // repopulate target spinner with source language
                Globals.hideKeyboard(mBinding.etTranslator);
                search();
            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    // Source language spinner
    private void addSpinnerSrc() throws SQLException {
        // Fill the spinner selector for source language in the view
        String srcCode = mDb.selectPreference("TRANSLATE_SRC_LANGUAGE");
        // The source list leaves out the target code, so one language cannot sit on both sides.
        String tgtCode = mDb.selectPreference("TRANSLATE_TGT_LANGUAGE");
        // Exclude the item selected from the target spinner
        ArrayList<TLanguage> list = new TLanguage().getList(requireContext(), tgtCode);
        ArrayAdapter<TLanguage> adapter = new AdapterLanguage(getContext(), R.layout.spinner_row, list);
        mBinding.spinnerSrc.setAdapter(adapter);

        // Restore the selected option
        for (int i = 0; i < adapter.getCount(); i++) {
            // If srcCode is not in the list, no item matches. The spinner then keeps its default
            // position and mLanguageSrcSelection keeps its earlier value, or null on the first
            // call.
            if (Objects.requireNonNull(adapter.getItem(i)).getCode().equals(srcCode)) {
                mLanguageSrcSelection = adapter.getItem(i);
                mBinding.spinnerSrc.setSelection(i, true);
                break;
            }
        }
        mBinding.spinnerSrc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                // The new choice is persisted straight away so a later repopulation or swap reads
                // it.
                mLanguageSrcSelection = (TLanguage) av.getItemAtPosition(pos);
                try {
                    mDb.updatePreference("TRANSLATE_SRC_LANGUAGE", mLanguageSrcSelection.getCode());
                    // With no text there is nothing to translate, so only the hint follows the new
                    // source language.
                    if (Objects.requireNonNull(mBinding.etTranslator.getText()).toString().isEmpty()) {
                        // Update the hint text
                        mBinding.etTranslator.setHint(requireContext().getString(R.string.lt_input) + " " + mLanguageSrcSelection.getName());
                    } else {
                        // Detach the target listener before repopulating
                        mBinding.spinnerTgt.setOnItemSelectedListener(null);
                        // Update the target language
                        addSpinnerTgt();
                        // Translate the current text
                        Globals.hideKeyboard(mBinding.etTranslator);
                        search();
                    }
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });
    }

    // Target language spinner
    private void addSpinnerTgt() throws SQLException {
        String srcCode = mDb.selectPreference("TRANSLATE_SRC_LANGUAGE");
        String tgtCode = mDb.selectPreference("TRANSLATE_TGT_LANGUAGE");
        // Fill the spinner selector for target language in the view, excluding the item selected in the source spinner
        ArrayList<TLanguage> list = new TLanguage().getList(requireContext(), srcCode);
        ArrayAdapter<TLanguage> adapter = new AdapterLanguage(getContext(), R.layout.spinner_row, list);
        mBinding.spinnerTgt.setAdapter(adapter);

        // Restore the selected option
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Objects.requireNonNull(adapter.getItem(i)).getCode().equals(tgtCode)) {
                mLanguageTgtSelection = adapter.getItem(i);
                mBinding.spinnerTgt.setSelection(i, true);
                break;
            }
        }
        mBinding.spinnerTgt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                mLanguageTgtSelection = (TLanguage) av.getItemAtPosition(pos);
                try {
                    mDb.updatePreference("TRANSLATE_TGT_LANGUAGE", mLanguageTgtSelection.getCode());
                    // Start a search if there is text to translate
                    if (Objects.requireNonNull(mBinding.etTranslator.getText()).toString().length() > 0) {
                        // Detach the source listener before repopulating
                        mBinding.spinnerSrc.setOnItemSelectedListener(null);
                        // Update the source language
                        addSpinnerSrc();
                        // Search with the new language pair selection
                        Globals.hideKeyboard(mBinding.etTranslator);
                        search();
                    }
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });
    }

    /**
     * Validate if the language model to use is supported
     *
     * @param lm String containing sourceCode + "-" + targetCode
     */
    private boolean checkValidTranslation(String lm) {
        // This is an exact string match against the allowed model ids, e.g. "en-de".
        return mAlTranslatorModelInclusionList.contains(lm);
    }

    /**
     * Translate from the source to the target language and present the result on screen.
     */
    private void search() {
        try {
            // Only the reply to the latest search is shown.
            final int searchId = ++mSearchId;

            // For example, source "en" and target "fr" give the model id "en-fr".
            String lm = mLanguageSrcSelection.getCode() + "-" + mLanguageTgtSelection.getCode();
            String param = Objects.requireNonNull(mBinding.etTranslator.getText()).toString().trim();
            if (checkValidTranslation(lm)) {
                // The old result is cleared first, so it is not left on screen while the request
                // runs. After trimming, whitespace-only input leaves tvResult blank.
                mBinding.tvResult.setText("");
                if (param.length() > 0) {
                    // Must start the program in a separate thread in order to avoid android.os.NetworkOnMainThreadException
                    new Thread(new Runnable() {
                        String result;
                        String error;

                        public void run() {
                            HttpURLConnection conn = null;
                            try {
                                URL url = new URL(Globals.TRANSLATE_URL);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(Globals.HTTP_REGISTRATION_TIMEOUT); // The connection timeout is the time period within which TCP/IP attempts to reach the server
                                conn.setReadTimeout(Globals.HTTP_WAIT_TIMEOUT); // read timeout, the socket method expects data reception within the given timeout, otherwise the error is thrown
                                conn.setRequestMethod("POST");

                                JSONObject jsonObject = new JSONObject();
                                // The text is sent wrapped in brackets, e.g. "[hello]". These
                                // brackets let the translation be cut out of the response further
                                // down.
                                jsonObject.put("text", "[" + param + "]");
                                jsonObject.put("model_id", lm);

                                String authStr = Globals.TRANSLATE_KEY;
                                // Basic authentication sends the base64 of "apikey:" followed by
                                // the key.
                                String base64Str = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
                                conn.addRequestProperty("Authorization", "Basic " + base64Str);
                                conn.setRequestProperty("Content-Type", "application/json");
                                conn.setDoOutput(true);
                                // The body is encoded as UTF-8 so that non-ASCII text reaches the
                                // service intact.
                                byte[] output = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                                OutputStream os = conn.getOutputStream();
                                os.write(output);

                                int responseCode = conn.getResponseCode();
                                // Any 2xx code counts as success. Other codes become an exception
                                // whose message, with code, URL, model and text, is shown in
                                // tvResult.
                                if (responseCode >= 200 && responseCode < 300) {
                                    // Success
                                    InputStream in = new BufferedInputStream(conn.getInputStream());
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                    StringBuilder result1 = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        result1.append(line);
                                        // Line breaks are put back between lines; the JSON parser
                                        // ignores this whitespace.
                                        result1.append(System.lineSeparator());
                                    }
                                    result = result1.toString();
                                    reader.close();
                                    in.close();
                                    JSONObject jObj = new JSONObject(result);
                                    result = jObj.getJSONArray("translations").getJSONObject(0).getString("translation");
                                    // The translation keeps the brackets sent with the text, e.g.
                                    // "[hallo]". The first "[" and the last "]" are those, which
                                    // leaves "hallo".
                                    result = result.substring(result.indexOf("[") + 1, result.lastIndexOf("]"));
                                } else {
                                    // Error
                                    throw new Exception(responseCode + ": " + url + " "
                                            + lm + " " + param + " " + conn.getResponseMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A non-null error means the request failed. Its message is shown
                                // instead of a translation.
                                error = e.getMessage(); // Connection error, internet error etc.
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                            // Views can only be changed on the UI thread. This runs after every
                            // request, whether it succeeded or failed, while the screen is still
                            // there.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(() -> {
                                // A newer search has started, so this reply is out of date.
                                if (searchId != mSearchId) {
                                    return;
                                }
                                if (error == null) {
                                    mBinding.tvResult.setText(result);
                                } else {
                                    mBinding.tvResult.setText(error);
                                }
                                mTranslation = error == null ? result : null;
                                // The select menu item follows the new result
                                activity.invalidateOptionsMenu();
                            });
                        }
                    }).start();
                }
            } else {
                // For an unsupported pair no request is sent, and the message replaces any earlier
                // result.
                mBinding.tvResult.setText(getString(R.string.lt_unsupported_language_model));
            }
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }
}
