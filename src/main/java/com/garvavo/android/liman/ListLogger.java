/*
 * Shows a searchable list of log entries, taken either from the app's database or from the device
 * logcat, with a type spinner, a search box with optional speech input, and options-menu actions.
 * onCreate restores or reads the source flag and selected type, and registers the
 * delete-confirmation listener. onCreateView wires the view listeners, and onResume calls
 * populateList. populateList rebuilds the adapter and swipe helper, reapplies any search text,
 * updates the title and invalidates the menu so that onPrepareOptionsMenu can match item
 * visibility to the new count. mLogCat and mSelectedType decide what populateList loads and
 * survive recreation through onSaveInstanceState.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.garvavo.android.liman.databinding.ListLoggerBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ListLogger extends Fragment {
    /**
     * When true, entries come from logcat instead of the database; flipped by the log menu item
     * and saved across recreation.
     */
    private boolean mLogCat = false;
    private Dialog mDialogContextMenu;
    /**
     * Path of the zip built by the send action; set only there and removed in onDestroy.
     */
    private String mLogZipFile;
    /**
     * Replaced by a new adapter on every populateList call; stays null until the first onResume,
     * which is why the menu code checks for null.
     */
    private AdapterLogger mAdapter;
    private ListLoggerBinding mBinding;
    private DatabaseHandler mDb;
    /**
     * Set by the spinner's touch listener so that onItemSelected ignores selection events not
     * preceded by a touch, such as the one the spinner fires on its own when first laid out.
     */
    private boolean mSpinnerTouched;
    /**
     * Type filter passed to both data sources; starts as the "all" string on a fresh start.
     */
    private String mSelectedType;
    /**
     * Kept so the previous helper can be detached before a new one is attached to the same list.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Handles the speech recognizer's reply; only the first candidate of the result list is used.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // An empty box gets the recognised text as is; otherwise it is appended
                        // after a space, e.g. "error" plus "network" gives "error network". Focus
                        // is requested afterwards because the text watcher filters only while the
                        // box has focus.
                        if (mBinding.etSearch.getText().toString().isEmpty()) {
                            mBinding.etSearch.setText(Objects.requireNonNull(
                                            Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                                    .get(0));
                        } else {
                            mBinding.etSearch.append(" " + Objects.requireNonNull(
                                            Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                                    .get(0));
                        }
                        mBinding.etSearch.setSelection(mBinding.etSearch.length());
                        mBinding.etSearch.requestFocus();
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        try {
            mSpinnerTouched = false;

            // On recreation the two values come from the keys written in onSaveInstanceState; on a
            // fresh start the source comes from the "value1" argument, defaulting to false.
            if (savedInstanceState != null) {
                mLogCat = savedInstanceState.getBoolean("SAVED1");
                mSelectedType = savedInstanceState.getString("SAVED2");
            } else {
                mLogCat = requireArguments().getBoolean("value1", false);
                mSelectedType = requireContext().getString(R.string.lt_log_type_all);
            }
            mDb = DatabaseHandler.getInstance(getContext());

            // result of the delete confirmation dialog
            requireActivity().getSupportFragmentManager().setFragmentResultListener("ListLogger", this, (requestKey, result) -> {
                // Responds to results under the "ListLogger" key, the same request key the delete
                // menu item gives the dialog; only the DELETE_LOGGER action deletes, and the list
                // is then reloaded so rows and counts update.
                if (result.getInt("action") == Globals.DELETE_LOGGER) {
                    try {
                        mDb.deleteLogger();
                        populateList();
                    } catch (Exception e) {
                        ((Main) requireActivity()).snackBar(e);
                    }
                }
            });
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.list_logger, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding created here is used later by populateList and onPrepareOptionsMenu, so both
        // rely on the view already existing.
        mBinding = ListLoggerBinding.inflate(getLayoutInflater(), container, false);

        try {
            mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            mBinding.etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Yellow background while the box holds any text, light gray when it is empty.
                    if (s.toString().length() > 0) {
                        mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_yellow);
                    } else {
                        mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_ltgray);
                    }

                    // Text set while the box has no focus does not refilter; populateList applies
                    // the current search text itself when it builds a new adapter.
                    if (mBinding.etSearch.hasFocus()) {
                        mAdapter.getFilter().filter(s.toString().trim());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Clears the search, hides the keyboard, drops focus and invalidates the options menu.
            mBinding.ivDelete.setOnClickListener(view -> {
                mBinding.etSearch.setText("");
                Globals.hideKeyboard(mBinding.etSearch);
                requireActivity().invalidateOptionsMenu();
                mBinding.etSearch.clearFocus();
            });

            // The microphone button works only when a speech recognizer is available on the
            // device; otherwise it is hidden.
            if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
                mBinding.ivMicro.setOnClickListener(view -> {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, requireContext().getString(R.string.lt_speech_recording_info));
                    mActivityResultLauncher.launch(intent);
                });
            } else {
                mBinding.ivMicro.setVisibility(View.GONE);
            }

            // Returning false lets the touch continue to the spinner's normal handling; the
            // listener only records that a touch happened.
            mBinding.spinnerType.setOnTouchListener((v, event) -> {
                mSpinnerTouched = true;
                return false;
            });
            mBinding.spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // After a handled selection the flag is reset, so the next selection made
                    // without a touch is ignored again.
                    if (mSpinnerTouched) {
                        try {
                            mSelectedType = parent.getItemAtPosition(position).toString();
                            populateList();
                            mSpinnerTouched = false;
                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // These floating buttons are shown only when the count exceeds the list threshold (see
            // onPrepareOptionsMenu).
            mBinding.bottom.setOnClickListener(v -> mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1));
            mBinding.top.setOnClickListener(v -> mBinding.list.scrollToPosition(0));

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The temporary zip exists only if send was used.
        if (mLogZipFile != null) {
            new File(mLogZipFile).delete();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            int itemId = item.getItemId();

            if (itemId == R.id.bottom) {
                mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);
            } else if (itemId == R.id.delete) {
                Bundle args = new Bundle();
                args.putString("requestKey", "ListLogger");
                args.putString("title", getString(R.string.lt_delete_logger));
                args.putString("msg", getString(R.string.lt_confirm_delete));
                args.putInt("action", Globals.DELETE_LOGGER);
                DlgConfirmAction dlg = new DlgConfirmAction();
                dlg.setArguments(args);
                dlg.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
            } else if (itemId == R.id.log) { // Android <-> Liman
                mLogCat = !mLogCat;
                ((Main) requireActivity()).callLogCatLogger(mLogCat);
            } else if (itemId == R.id.refresh) {
                populateList();
            } else if (itemId == R.id.send) {
                // Fixed file name in the external directory, so each send overwrites the previous
                // zip.
                mLogZipFile = FileIO.getExternalDir(getContext()) + File.separator + "log.zip";
                FileIO.createLogAttachmentAsZip(getContext(), mLogZipFile);

                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@logs.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lt_logger_liman));
                // The read grant lets the chosen app open the FileProvider content URI; the
                // authority built from the package name plus ".FileProvider" must match the
                // provider's declared authority.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, FileProvider
                        .getUriForFile(requireContext(), requireContext().getPackageName() + ".FileProvider",
                                new File(mLogZipFile)));
                // Mail MIME type, so the chooser offers apps that handle email-style messages.
                i.setType("message/rfc822");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(Intent.createChooser(i, getString(R.string.lt_choose_client)));
            } else if (itemId == R.id.top) {
                mBinding.list.scrollToPosition(0);
            }
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The top and bottom menu items and the matching floating buttons are shown together, only
        // when there are more entries than the threshold.
        if (mAdapter != null && mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {
            menu.findItem(R.id.bottom).setVisible(true);
            menu.findItem(R.id.top).setVisible(true);
            mBinding.bottom.setVisibility(View.VISIBLE);
            mBinding.top.setVisibility(View.VISIBLE);
        } else {
            menu.findItem(R.id.bottom).setVisible(false);
            menu.findItem(R.id.top).setVisible(false);
            mBinding.bottom.setVisibility(View.GONE);
            mBinding.top.setVisibility(View.GONE);
        }
        // An empty loaded list hides delete and send; while mAdapter is null nothing is hidden
        // here.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.send).setVisible(false);
        }

        MenuItem changeLog = menu.findItem(R.id.log);
        // The title names the other source, the one selecting the item switches to. Delete is
        // always hidden in logcat mode; in database mode it depends on whether the loaded list has
        // entries, which overrides the setting made above.
        if (mLogCat) {
            changeLog.setTitle(R.string.mn_logger_liman);
            menu.findItem(R.id.delete).setVisible(false);
        } else {
            changeLog.setTitle(R.string.mn_logger_android);
            menu.findItem(R.id.delete).setVisible(mAdapter == null || mAdapter.getItemCount() > 0);
        }

        // Every menu title is rewrapped at 80% of its normal text size.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString mNewTitle = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
            int end = mNewTitle.length();
            mNewTitle.setSpan(new RelativeSizeSpan(0.8f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }

        Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from another screen.
        populateList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SAVED1", mLogCat);
        outState.putString("SAVED2", mSelectedType);
    }

    /**
     * Database entries are marked deletable and logcat entries are not; the swipe helper receives
     * this flag.
     */
    private void populateList() throws SQLException {
        boolean mDeletable;
        ArrayList<TLogger> loggerList;

        if (mLogCat) {
            mDeletable = false;
            loggerList = Logger.readLogcatEntries(getContext(), mSelectedType);
        } else {
            mDeletable = true;
            loggerList = mDb.selectListOfLogger(mSelectedType);
        }

        mAdapter = new AdapterLogger(requireContext(), loggerList, this, mSelectedType, mLogCat);

        SwipeAndDragHelper mDragSwipeHelper = new SwipeAndDragHelper(mAdapter, true, mDeletable);
        // Detaching the old helper first keeps two helpers from handling swipes on the same
        // RecyclerView.
        if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(mDragSwipeHelper);
        mItemTouchHelper.attachToRecyclerView(mBinding.list);

        // The current search text is applied to the new adapter before it is set, so the rebuilt
        // list shows the same subset the user searched for.
        if (mBinding.etSearch.getText().toString().trim().length() > 0) {
            mAdapter.getFilter().filter(mBinding.etSearch.getText().toString().trim());
        }
        mBinding.list.setAdapter(mAdapter);

        updateWindowTitle();
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * pos is the adapter position of the chosen entry.
     */
    public void showContextMenu(int pos) {
        // Builds a one-entry dialog; choosing the entry starts a web search with that entry's
        // value. The dialog is dismissed whatever action arrives.
        IconContextMenu cm = new IconContextMenu(getActivity());
        cm.addEntry(R.string.cm_google_search, R.drawable.ic_search, Globals.GOOGLE_SEARCH);
        mDialogContextMenu = cm.createMenu(getString(R.string.lt_options));
        mDialogContextMenu.show();

        cm.setOnClickListener(actionId -> {
            if (actionId == Globals.GOOGLE_SEARCH) {
                final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                // pos is looked up in the adapter current at click time.
                TLogger logger = mAdapter.getLogger(pos);
                intent.putExtra(SearchManager.QUERY, logger.getValue());
                startActivity(intent);
            }
            mDialogContextMenu.dismiss();
        });

        // The dialog's window is captured after show(), once its decor view exists.
        Utils.takeScreenShotToFile(getActivity(), Objects.requireNonNull(mDialogContextMenu.getWindow()).getDecorView(),
                getClass().getSimpleName() + "_" + getString(R.string.lt_options));
    }

    /**
     * The title prefix follows the data source, and the adapter count is shown both in the action
     * bar and in tvCnt, e.g. " [42]".
     */
    public void updateWindowTitle() {
        if (mLogCat) {
            Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar())
                    .setTitle(getString(R.string.lt_logger_android) + " [" + mAdapter.getItemCount() + "]");
        } else {
            Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar())
                    .setTitle(getString(R.string.lt_logger_liman) + " [" + mAdapter.getItemCount() + "]");
        }
        mBinding.tvCnt.setText(" [" + mAdapter.getItemCount() + "]");
    }
}
