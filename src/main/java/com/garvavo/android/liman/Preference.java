/*
 * Shows the app's settings screen and writes each change straight to the preferences table through
 * DatabaseHandler, with no separate save step. onCreateView reads every stored value into the
 * bound views first and only then attaches listeners, so filling in the views does not write
 * anything back. Most handlers use the shared scratch fields mValue and mSelection, so their
 * values last only for one step. Directory choices go to ListFileExplorer and come back through
 * the "Preference" fragment result registered in onCreate. The mail connection test runs on a
 * worker thread and reports its result on the UI thread.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.garvavo.android.liman.databinding.PreferencesBinding;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;

/**
 * Settings screen fragment. Any database or parsing error is shown through the hosting Main
 * activity's snackBar, which assumes the host is always a Main.
 */
public class Preference extends Fragment {
    public Preference() {
        // Required empty public constructor
    }

    /**
     * Set in onCreateView; the result listener from onCreate and all view listeners depend on it
     * being set.
     */
    private DatabaseHandler mDb;
    private PreferencesBinding mBinding;
    /**
     * Scratch value shared by the setup methods and several listeners, reassigned before each use;
     * no method relies on a value another left behind.
     */
    private String mValue;
    private String mSelection;
    /**
     * Spinner position of the stored AQUOTE_LIST list; stays 0 when no list id matches, so the
     * first list is shown.
     */
    private int mSelectedIndex;
    /**
     * Working copy of the update interval that the plus and minus buttons change within 1..60,
     * e.g. 60 stays 60 on plus and 1 stays 1 on minus.
     */
    private int mUpdateInterval;
    /**
     * Scroll offset saved just before opening the directory chooser and restored in onResume when
     * the user returns.
     */
    private int mScrollViewSelectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Results come back from ListFileExplorer under the key "Preference", with an "origin"
        // telling which directory was picked and "filename" holding the path. Because the listener
        // is tied to this fragment's lifecycle, it runs only while the fragment is started, which
        // is after onCreateView has set mDb and mBinding. Any origin other than the two known ones
        // is ignored.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("Preference", this, (requestKey, bundle) -> {
            try {
                String origin = bundle.getString("origin");
                String filename = bundle.getString("filename");

                if (origin != null && origin.equals("BACKUP_DIR")) {
                    // Store first, then update the label, so the label never shows a path that
                    // failed to save.
                    mDb.updatePreference("BACKUP_DIR", filename);
                    mBinding.tvBackupDir.setText(filename);
                } else if (origin != null && origin.equals("EXPORT_DIR")) {
                    mDb.updatePreference("EXPORT_DIR", filename);
                    mBinding.tvExportDir.setText(filename);
                }
            } catch (SQLException e) {
                ((Main) this.requireActivity()).snackBar(e);
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The binding is rebuilt on every view creation, and all the listeners below attach to
        // this new instance.
        mBinding = PreferencesBinding.inflate(getLayoutInflater(), container, false);

        Objects.requireNonNull(((Main) this.requireActivity()).getSupportActionBar()).setTitle(R.string.lt_preferences);

        // One try covers all setup, so the first failure skips every later set... call; the
        // snackbar shows the error and the partly filled view is still returned.
        try {
            // Get Database instance and populate data
            mDb = DatabaseHandler.getInstance(getContext());

            // Get settings EMAIL_ACCOUNT
            mValue = mDb.selectPreference("EMAIL_ACCOUNT");
            mBinding.etMailAccount.setText(mValue);

            // Get EMAIL_PASSWORD
            String password = mDb.selectPreference("EMAIL_PASSWORD");
            // An empty stored password leaves the field blank and skips decryption.
            if (password.length() > 0) {
                // needs EMAIL_ACCOUNT and EMAIL_PASSWORD
                Crypto crypto = new Crypto(mBinding.etMailAccount.getText().toString());
                mValue = crypto.decrypt(password);
                mBinding.etMailPassword.setText(mValue);
            }

            // Get settings MAIL_SEND_TO
            mValue = mDb.selectPreference("EMAIL_SEND_TO");
            mBinding.etMailSendTo.setText(mValue);

            // disable button if one of required edit text is blank
            if ((mBinding.etMailAccount.length() == 0)
                    || (mBinding.etMailPassword.length() == 0)
                    || (mBinding.etMailSendTo.length() == 0)) {
                mBinding.btTestConnection.setEnabled(false);
            }

            // add text changed listener to edit text
            addTextChangedListenerMailAccount();
            addTextChangedListenerMailPassword();
            addTextChangedListenerMailSendTo();

            // Builds whose package name contains "lite" force auto-backup off in both the UI and
            // the database, call AutoBackupAlarm.start after storing "0" so it runs with the
            // updated value, and lock all mail fields and the test button.
            if (requireContext().getPackageName().contains("lite")) {
                mBinding.cbAutoBackup.setChecked(false);
                mBinding.cbAutoBackup.setEnabled(false);
                mDb.updatePreference("AUTOBACKUP", "0");
                new AutoBackupAlarm().start(requireContext());

                mBinding.btTestConnection.setEnabled(false);
                mBinding.etMailAccount.setEnabled(false);
                mBinding.etMailPassword.setEnabled(false);
                mBinding.etMailSendTo.setEnabled(false);
            } else {
                // Only non-lite builds get the checkbox handler and the test-connection handler.
                // Any value other than "1" leaves the checkbox unchecked.
                addCbOnClickListenerAutoBackup();
                setTestConnection();

                // AUTOBACKUP
                mValue = mDb.selectPreference("AUTOBACKUP");
                if (mValue.equals("1")) {
                    mBinding.cbAutoBackup.setChecked(true);
                }
            }

            setAutoSort();
            setAquoteList();
            setAquoteFontSize();
            setAquoteTextColor();

            setAquoteUpdateInterval();

            setBackupDir();
            setExportDir();
            setExportSeparator();
            setFontSize();

            // The three info icons only get click handlers; they read no stored values.
            setInfoBackup();
            setInfoPassword();
            setInfoNotification();

            // Must come after the launcher field has been registered, which happens while the
            // fragment object is built, long before this runs.
            setNotificationSound();
            setSwipeDelete();
            setUndoLimit();

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // restore scroll position
        mBinding.svIndexList
                .post(() ->
                        mBinding.svIndexList.scrollTo(0, mScrollViewSelectedPosition));

        // Saves a screenshot of the whole window under the name "Preference".
        Utils.takeScreenShotToFile(getActivity(), this.requireView().getRootView(), this.getClass().getSimpleName());
    }

    /**
     * Toggling auto-backup stores "1" or "0" and turns the mail fields on or off with it. Enabling
     * re-evaluates the test button from the field contents instead of simply turning it on. Both
     * branches then call AutoBackupAlarm.start so it runs with the updated setting.
     */
    private void addCbOnClickListenerAutoBackup() {
        // AUTOBACKUP backup
        mBinding.cbAutoBackup.setOnClickListener(view -> {
            try {
                if (mBinding.cbAutoBackup.isChecked()) {
                    mDb.updatePreference("AUTOBACKUP", "1");
                    mBinding.etMailAccount.setEnabled(true);
                    mBinding.etMailPassword.setEnabled(true);
                    mBinding.etMailSendTo.setEnabled(true);

                    setButtonTestConnection();
                } else {
                    mDb.updatePreference("AUTOBACKUP", "0");
                    mBinding.btTestConnection.setEnabled(false);
                    mBinding.etMailAccount.setEnabled(false);
                    mBinding.etMailPassword.setEnabled(false);
                    mBinding.etMailSendTo.setEnabled(false);
                }

                new AutoBackupAlarm().start(requireContext());

            } catch (SQLException e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    /**
     * Any stored number above zero counts as on, while the click handler only ever writes "1" or
     * "0". A non-numeric value throws NumberFormatException, which is handled by the catch in
     * onCreateView.
     */
    private void setAutoSort() throws SQLException {
        if (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0) {
            mBinding.cbAutoSort.setChecked(true);
        }

        mBinding.cbAutoSort.setOnClickListener(view -> {
            try {
                // AUTO SORT
                if (mBinding.cbAutoSort.isChecked()) {
                    mDb.updatePreference("AUTOSORT", "1");
                } else {
                    mDb.updatePreference("AUTOSORT", "0");
                }
            } catch (SQLException e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    /**
     * Passes the linkified lt_info_backup text to Main.snackBarInfo as a plain string, so only the
     * text itself reaches the message.
     */
    private void setInfoBackup() {
        // INFO of auto backup
        mBinding.ivInfo1.setOnClickListener(view -> {
            TextView textView = new TextView(this.getContext());
            SpannableString textViewMessage = new SpannableString(getText(R.string.lt_info_backup));
            Linkify.addLinks(textViewMessage, Linkify.WEB_URLS);
            textView.setText(textViewMessage);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final int padding = this
                    .getResources()
                    .getDimensionPixelSize(R.dimen.padding);
            textView.setPadding(padding, padding, padding, padding);
            ((Main) this.requireActivity()).snackBarInfo(textView.getText().toString());
        });
    }

    /**
     * Same pattern as setInfoBackup, using the notification-sound info text.
     */
    private void setInfoNotification() {
        // INFO of notification sound
        mBinding.ivInfo3.setOnClickListener(view -> {
            TextView textView = new TextView(getContext());
            SpannableString textViewMessage = new SpannableString(getText(R.string.lt_info_notification));
            Linkify.addLinks(textViewMessage, Linkify.WEB_URLS);
            textView.setText(textViewMessage);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final int padding = this
                    .getResources()
                    .getDimensionPixelSize(R.dimen.padding);
            textView.setPadding(padding, padding, padding, padding);
            ((Main) this.requireActivity()).snackBarInfo(textView.getText().toString());
        });
    }

    /**
     * Same pattern as setInfoBackup, using the password info text.
     */
    private void setInfoPassword() {
        // INFO of password
        mBinding.ivInfo2.setOnClickListener(view -> {
            TextView textView = new TextView(getContext());
            SpannableString textViewMessage = new SpannableString(getText(R.string.lt_info_password));
            Linkify.addLinks(textViewMessage, Linkify.WEB_URLS);
            textView.setText(textViewMessage);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final int padding = this
                    .getResources()
                    .getDimensionPixelSize(R.dimen.padding);
            textView.setPadding(padding, padding, padding, padding);
            ((Main) this.requireActivity()).snackBarInfo(textView.getText().toString());
        });
    }

    /**
     * Same rule as setAutoSort: any positive stored value checks the box, and clicks store "1" or
     * "0".
     */
    private void setSwipeDelete() throws SQLException {
        // Swipe delete

        if (Integer.parseInt(mDb.selectPreference("SWIPE_DELETE")) > 0) {
            mBinding.cbSwipeDelete.setChecked(true);
        }

        mBinding.cbSwipeDelete.setOnClickListener(view -> {
            try {
                // SWIPE DELETE
                if (mBinding.cbSwipeDelete.isChecked()) {
                    mDb.updatePreference("SWIPE_DELETE", "1");
                } else {
                    mDb.updatePreference("SWIPE_DELETE", "0");
                }

            } catch (SQLException e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    /**
     * Tests the entered credentials only after the account text passes Globals.isValidMail; an
     * invalid account shows lt_invalid_mail_account and nothing is sent over the network.
     */
    private void setTestConnection() {
        mBinding.btTestConnection.setOnClickListener(view -> {
            try {
                boolean isValidMail = Globals.isValidMail(mBinding.etMailAccount.getText().toString());

                if (isValidMail) {
                    // The network work runs on its own thread because Android does not allow
                    // network access on the main thread. The fields ok and error carry the outcome
                    // from the worker to the UI callback.
                    new Thread(new Runnable() {
                        boolean ok = false;
                        String error = null;

                        public void run() {
                            try {
                                // Uses a fixed SMTP host and port 465 with implicit SSL. Because
                                // fallback is "false", a failed SSL socket does not retry over
                                // plain TCP, and the server certificate's host name is checked.
                                String smtpHostServer = "smtp.gmail.com";
                                String smtpPort = "465";

                                Properties properties = new Properties();
                                properties.put("mail.smtp.host", smtpHostServer);
                                properties.put("mail.smtp.auth", "true");
                                properties.put("mail.smtp.port", smtpPort);
                                properties.put("mail.smtp.socketFactory.port", smtpPort);
                                properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                                properties.put("mail.smtp.socketFactory.fallback", "false");
                                properties.put("mail.smtp.ssl.checkserveridentity", "true");
                                Session session = Session.getInstance(properties);

                                Transport transport = session.getTransport("smtp");
                                // Logging in and then closing is enough to prove the credentials
                                // work; no message is sent.
                                transport.connect(smtpHostServer, Integer.parseInt(smtpPort), mBinding.etMailAccount.getText().toString(), mBinding.etMailPassword.getText().toString());
                                transport.close();

                                ok = true;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                error = e1.getMessage();
                                // Some mail exceptions have no message, so the full stack trace
                                // text is used instead, which keeps error non-null on every
                                // failure path.
                                if (error == null) {
                                    final StringWriter result = new StringWriter();
                                    final PrintWriter printWriter = new PrintWriter(result);
                                    e1.printStackTrace(printWriter);
                                    error = result.toString();
                                }
                            }

                            // The screen may be gone by now; then there is nothing to show.
                            final Main main = (Main) getActivity();
                            if (main == null) {
                                return;
                            }
                            main.runOnUiThread(() -> {
                                if (error != null) {
                                    try {
                                        // The error is only written to the log; the user sees just
                                        // the ok or failed message below.
                                        throw new Exception(error);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // UI code goes here
                                if (ok) {
                                    main.snackBarInfo(main.getString(R.string.lt_test_connection_ok));
                                } else {
                                    main.snackBarInfo(main.getString(R.string.lt_test_connection_failed));
                                }
                            });
                        }

                    }).start();
                } else {
                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_mail_account));
                }

            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    /**
     * Each edit stores a non-empty account and first re-encrypts the current password with the new
     * account as key. Stored password and account therefore stay a matching pair for decryption in
     * onCreateView. Clearing the account stores nothing.
     */
    private void addTextChangedListenerMailAccount() {
        // add text changed listener to edit text
        mBinding.etMailAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // enable button if all required edit texts have been filled
                    setButtonTestConnection();

                    // Only non-empty text is stored, so clearing the field keeps the previously
                    // stored account.
                    if (editable.length() > 0) {
                        encryptPassword();
                        mDb.updatePreference("EMAIL_ACCOUNT", editable.toString());
                    }

                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }

            }
        });
    }

    /**
     * Every password edit re-encrypts and stores it, keyed by the current account. An empty field
     * is skipped inside encryptPassword, so the old stored password stays.
     */
    private void addTextChangedListenerMailPassword() {
        // add text changed listener to edit text
        mBinding.etMailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // enable button if all required edit texts have been filled
                    setButtonTestConnection();

                    encryptPassword();

                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }
        });
    }

    /**
     * Stores the recipient only when it is non-empty and passes Globals.isValidMail. While the
     * user is typing an incomplete address, the last valid one stays in the database. The test
     * button still updates on every keystroke.
     */
    private void addTextChangedListenerMailSendTo() {
        // add text changed listener to edit text
        mBinding.etMailSendTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // enable button if all required edit texts have been filled
                    setButtonTestConnection();

                    if ((editable.length() > 0) && (Globals.isValidMail(editable.toString()))) {
                        mDb.updatePreference("EMAIL_SEND_TO", editable.toString());
                    }
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }
        });
    }

    /**
     * Does nothing when the password field is empty. Otherwise the key is the current account
     * text, so this must run whenever either field changes.
     */
    private void encryptPassword() throws Exception {
        String passwordEncrypted;
        if (this.mBinding.etMailPassword.getText().toString().length() > 0) {
            Crypto crypto = new Crypto(this.mBinding.etMailAccount.getText().toString());
            crypto.encrypt(this.mBinding.etMailPassword.getText().toString());
            passwordEncrypted = crypto.encrypt(this.mBinding.etMailPassword.getText().toString());
            mDb.updatePreference("EMAIL_PASSWORD", passwordEncrypted);
        }
    }

    /**
     * The stored pixel size maps to a spinner position: "16" to 0, "18" to 1, "20" to 2. Any other
     * value leaves the spinner's default selection.
     */
    private void setAquoteFontSize() throws SQLException {
        // select Quote font size
        mValue = mDb.selectPreference("AQUOTE_FONT_SIZE");

        switch (mValue) {
            case "16":
                mBinding.spinnerAquoteFontsize.setSelection(0);
                break;
            case "18":
                mBinding.spinnerAquoteFontsize.setSelection(1);
                break;
            case "20":
                mBinding.spinnerAquoteFontsize.setSelection(2);
                break;
        }

        mBinding.spinnerAquoteFontsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {

                // Turns the chosen label back into a size, e.g. the lt_medium label gives "18",
                // and stores it as AQUOTE_FONT_SIZE.
                mSelection = parent.getItemAtPosition(arg2).toString();
                try {
                    if (mSelection.equals(getString(R.string.lt_small))) {
                        mValue = "16";
                    } else if (mSelection.equals(getString(R.string.lt_medium))) {
                        mValue = "18";
                    } else if (mSelection.equals(getString(R.string.lt_large))) {
                        mValue = "20";
                    }
                    mDb.updatePreference("AQUOTE_FONT_SIZE", mValue);
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Adds the companion app's store page address to the lt_aquote_list2 label. It then fills the
     * spinner with the lists offered for quotes, preselecting the one whose id equals the stored
     * AQUOTE_LIST value.
     */
    private void setAquoteList() throws SQLException {
        // AQUOTE URL
        mValue = mBinding.tvAquoteList2.getText().toString() + "https://play.google.com/store/apps/details?id=com.garvavo.android.aquote";
        mBinding.tvAquoteList2.setText(mValue);

        // AQUOTE_LIST
        mValue = mDb.selectPreference("AQUOTE_LIST");

        // get list of list
        ArrayList<TList> dbListOfList = mDb.selectListOfListForAQuote();

        ArrayList<String> listNameList = new ArrayList<>();
        for (int i = 0; i < dbListOfList.size(); i++) {
            listNameList.add(dbListOfList.get(i).getName());
            // The stored id is parsed on every pass; a non-numeric value throws here and aborts
            // setup through the catch in onCreateView.
            if (dbListOfList.get(i).getId() == Integer.parseInt(mValue)) {
                // On a match, the list is read again by id so mSelection holds its name. The loop
                // index i becomes the spinner position because listNameList is built in the same
                // order.
                TList mList = mDb.selectListWithId(Integer.parseInt(mValue));
                mSelection = mList.getName();
                mSelectedIndex = i;
            }
        }

        // The spinner rows use the spinner_row layout, with the list name placed in its tv_value
        // text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_row, R.id.tv_value, listNameList);
        mBinding.spinnerAquoteList.setAdapter(adapter);
        mBinding.spinnerAquoteList.setSelection(mSelectedIndex);

        mBinding.spinnerAquoteList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelection = adapterView.getItemAtPosition(i).toString();
                try {
                    // Maps the selected name back to a list id by a name lookup, so the stored
                    // value is always an id, e.g. picking a list with id 7 stores "7".
                    mValue = Integer.toString(mDb.selectListWithName(mSelection).getId());
                    // AQUOTE_LIST
                    mDb.updatePreference("AQUOTE_LIST", mValue);
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The stored color is compared with the localized lt_color_black and lt_color_white labels to
     * choose position 0 or 1. Selecting an item stores that item's display text as the value.
     */
    private void setAquoteTextColor() throws SQLException {
        mValue = mDb.selectPreference("AQUOTE_TEXT_COLOR");

        if (mValue.equals(getString(R.string.lt_color_black))) {
            mBinding.spinnerAquoteTextColor.setSelection(0);
        } else if (mValue.equals(getString(R.string.lt_color_white))) {
            mBinding.spinnerAquoteTextColor.setSelection(1);
        }

        mBinding.spinnerAquoteTextColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mValue = adapterView.getItemAtPosition(i).toString();
                try {
                    // AQUOTE TEXT COLOR
                    mDb.updatePreference("AQUOTE_TEXT_COLOR", mValue);
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the interval into both the label and mUpdateInterval. The buttons change only the
     * label, and the watcher added below stores each non-empty label text, so every button press
     * is saved at once.
     */
    private void setAquoteUpdateInterval() throws SQLException {
        // get update interval
        mValue = mDb.selectPreference("AQUOTE_UPDATE_INTERVAL");
        mBinding.tvAquoteUpdateInterval.setText(mValue);
        mUpdateInterval = Integer.parseInt(mValue);

        mBinding.btPlus.setOnClickListener(view -> {
            if (mUpdateInterval < 60) {
                String interval = Integer.toString(++mUpdateInterval);
                mBinding.tvAquoteUpdateInterval.setText(interval);
            }
        });

        mBinding.btSubtract.setOnClickListener(view -> {
            if (mUpdateInterval > 1) {
                String interval = Integer.toString(--mUpdateInterval);
                mBinding.tvAquoteUpdateInterval.setText(interval);
            }
        });

        // Sets the same text again before the watcher exists, so this triggers no write.
        mBinding.tvAquoteUpdateInterval.setText(mValue);

        mBinding.tvAquoteUpdateInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (mBinding.tvAquoteUpdateInterval.getText().toString().length() > 0) {
                        mDb.updatePreference("AQUOTE_UPDATE_INTERVAL", mBinding.tvAquoteUpdateInterval.getText().toString());
                    }
                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }
        });
    }

    /**
     * Tapping the backup directory saves the scroll offset and opens ListFileExplorer with
     * CHOOSE_BACKUP_DIRECTORY and the current path. The chosen path returns through the fragment
     * result listener set in onCreate.
     */
    private void setBackupDir() throws SQLException {
        mValue = mDb.selectPreference("BACKUP_DIR");
        mBinding.tvBackupDir.setText(mValue);
        mBinding.tvBackupDir.setOnClickListener(view -> {
            // save scroll y position
            mScrollViewSelectedPosition = mBinding.svIndexList.getScrollY();

            Bundle bundle = new Bundle();
            bundle.putInt("action", Globals.CHOOSE_BACKUP_DIRECTORY);
            bundle.putString("directory", mBinding.tvBackupDir.getText().toString());
            ((Main) requireActivity()).showFragment(ListFileExplorer.class, bundle);
        });
    }

    /**
     * The test button is enabled only when account, password and recipient are all non-empty; it
     * does not check whether the addresses are valid.
     */
    private void setButtonTestConnection() {
        mBinding.btTestConnection.setEnabled(!((mBinding.etMailAccount.length() == 0)
                || (mBinding.etMailPassword.length() == 0)
                || (mBinding.etMailSendTo.length() == 0)));
    }

    /**
     * Same flow as setBackupDir, using CHOOSE_EXPORT_DIRECTORY; the result arrives with origin
     * "EXPORT_DIR".
     */
    private void setExportDir() throws SQLException {
        mValue = mDb.selectPreference("EXPORT_DIR");
        mBinding.tvExportDir.setText(mValue);
        mBinding.tvExportDir.setOnClickListener(view -> {
            // save scroll y position
            mScrollViewSelectedPosition = mBinding.svIndexList.getScrollY();

            Bundle bundle = new Bundle();
            bundle.putInt("action", Globals.CHOOSE_EXPORT_DIRECTORY);
            bundle.putString("directory", mBinding.tvExportDir.getText().toString());
            ((Main) requireActivity()).showFragment(ListFileExplorer.class, bundle);
        });
    }

    /**
     * Each non-empty edit is checked with mDb.isValidSeparator. A valid separator is stored; an
     * invalid one shows lt_invalid_separator and keeps the old stored value. Clearing the field
     * stores nothing.
     */
    private void setExportSeparator() throws SQLException {
        mValue = mDb.selectPreference("EXPORT_SEPARATOR");
        mBinding.etSeparator.setText(mValue);

        mBinding.etSeparator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (mBinding.etSeparator.getText().toString().length() > 0) {
                        if (mDb.isValidSeparator(mBinding.etSeparator.getText().toString())) {
                            mDb.updatePreference("EXPORT_SEPARATOR", mBinding.etSeparator.getText().toString());
                        } else {
                            ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_separator));
                        }
                    }
                } catch (SQLException e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }
        });
    }

    /**
     * Same mapping as setAquoteFontSize ("16", "18", "20" to positions 0, 1, 2), but for the app's
     * own FONT_SIZE preference.
     */
    private void setFontSize() throws SQLException {
        // select font size
        mValue = mDb.selectPreference("FONT_SIZE");

        switch (mValue) {
            case "16":
                mBinding.spinnerFontsize.setSelection(0);
                break;
            case "18":
                mBinding.spinnerFontsize.setSelection(1);
                break;
            case "20":
                mBinding.spinnerFontsize.setSelection(2);
                break;
        }

        mBinding.spinnerFontsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int arg2, long arg3) {
                mSelection = parent.getItemAtPosition(arg2).toString();
                try {
                    if (mSelection.equals(getString(R.string.lt_small))) {
                        mValue = "16";
                    } else if (mSelection.equals(getString(R.string.lt_medium))) {
                        mValue = "18";
                    } else if (mSelection.equals(getString(R.string.lt_large))) {
                        mValue = "20";
                    }
                    mDb.updatePreference("FONT_SIZE", mValue);
                } catch (SQLException e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setNotificationSound() throws SQLException {
        // On API levels above N_MR1, the sound is set per notification channel in the system
        // settings. The stored filename and URI are overwritten with a single space there, and the
        // label invites the user to set the sound. Older levels hide the info icon and show the
        // stored filename.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            mDb.updatePreference("NOTIFICATION_SOUND_FILENAME", " ");
            mDb.updatePreference("NOTIFICATION_SOUND_URI", " ");
            mBinding.tvNotificationSound2.setText(getString(R.string.lt_set_sound));
        } else {
            mBinding.ivInfo3.setVisibility(View.GONE);
            mBinding.tvNotificationSound2.setText(mDb.selectPreference("NOTIFICATION_SOUND_FILENAME"));
        }

        mBinding.tvNotificationSound2.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                NotificationUtils notificationUtils = new NotificationUtils(getContext());
                // Opens the system settings for the app's default channel, which NotificationUtils
                // supplies.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationUtils.getDefaultChannelId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.lt_pref_notification_sound));

                // A stored URI equal to the lt_default label means the system default sound, so
                // the picker starts on the default notification URI. Otherwise the picker starts
                // on the stored URI, and read permission is granted so the picker can open it.
                if (mDb.selectPreference("NOTIFICATION_SOUND_URI").equals(requireContext().getString(R.string.lt_default))) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mDb.selectPreference("NOTIFICATION_SOUND_URI")));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                mActivityResultLauncher.launch(intent);
            }
        });
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. It handles the ringtone picker result used on older
     * API levels.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // A canceled picker is ignored because only RESULT_OK is handled. In an OK
                        // result the extra is null when the user picked silence, which is stored
                        // as an empty URI with the lt_none name.
                        Uri uri = Objects.requireNonNull(result.getData()).getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                        if (uri == null) {
                            mBinding.tvNotificationSound2.setText(getString(R.string.lt_none));
                            mDb.updatePreference("NOTIFICATION_SOUND_URI", "");
                            mDb.updatePreference("NOTIFICATION_SOUND_FILENAME", getString(R.string.lt_none));
                        } else {
                            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);

                            if (ringtone != null) {
                                String title = ringtone.getTitle(getContext());
                                // A title containing the localized lt_default label is stored as
                                // the system default notification URI with the lt_default name.
                                // Any other ringtone keeps its own URI and title. A URI that
                                // yields no Ringtone changes nothing.
                                if (title.contains(getString(R.string.lt_default))) {
                                    mBinding.tvNotificationSound2.setText(getString(R.string.lt_default));
                                    mDb.updatePreference("NOTIFICATION_SOUND_URI", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
                                    mDb.updatePreference("NOTIFICATION_SOUND_FILENAME", getString(R.string.lt_default));
                                } else {
                                    mBinding.tvNotificationSound2.setText(title);
                                    mDb.updatePreference("NOTIFICATION_SOUND_URI", uri.toString());
                                    mDb.updatePreference("NOTIFICATION_SOUND_FILENAME", title);
                                }
                            }
                        }
                    }
                }
            });

    /**
     * The undo limit field uses the numeric keyboard while the transformation method keeps the
     * digits visible.
     */
    private void setUndoLimit() throws SQLException {
        mBinding.etUndoLimit.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        mBinding.etUndoLimit.setText(mDb.selectPreference("UNDO_LIMIT"));

        mBinding.etUndoLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Removing a decimal point sets the text again, which re-enters this watcher
                    // with the cleaned text; e.g. "1.5" becomes "15" and is stored by that nested
                    // call.
                    if (editable.toString().contains(".")) {
                        mBinding.etUndoLimit.setText(mBinding.etUndoLimit.getText().toString().replace(".", ""));
                    }

                    // Stores only non-empty, non-negative integers. Input such as "-" or a number
                    // beyond int range throws NumberFormatException and is reported. Negative
                    // numbers such as "-3" parse but are not stored.
                    if (mBinding.etUndoLimit.getText().toString().length() > 0
                            && Integer.parseInt(mBinding.etUndoLimit.getText().toString()) >= 0) {
                        mDb.updatePreference("UNDO_LIMIT", mBinding.etUndoLimit.getText().toString());
                    }
                } catch (SQLException | NumberFormatException e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            }
        });
    }

    // Shows the text as typed while keeping the numeric keyboard of a password field
    private static class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }
}
