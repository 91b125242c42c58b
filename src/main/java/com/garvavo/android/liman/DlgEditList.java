/*
 * Shows a dialog for editing one list's settings: its name, auto sort, checkboxes, editable,
 * expandable, swipe delete, search index and password, plus each column's header text and width.
 * onCreateDialog loads the list and its column properties from DatabaseHandler, using the list id
 * held by the shared MainViewModel and the old password passed in the arguments, and then wires
 * each control. The control handlers only change mList and mAlColumnProp in memory. The OK handler
 * writes both back, re-encrypts the items when the password state changes and posts a "ListMain"
 * fragment result. createInitialWidthViews rebuilds the header and width rows whenever the header,
 * checkbox or scroll settings change, and the width buttons act on the width cell touched last.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgEditListBinding;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The click handlers read fields that onCreateDialog sets, so none of them can work until
 * onCreateDialog has finished loading the list and its columns.
 */
public class DlgEditList extends DialogFragment {

    /**
     * Both arrays hold one EditText per column, and index i matches index i of mAlColumnProp;
     * createInitialWidthViews replaces both arrays each time it runs.
     */
    private EditText[] mEtHeader, mEtWidth;
    private DatabaseHandler mDb;
    /**
     * mFontSize is the FONT_SIZE preference parsed as an int. mSelectedWidth is the index of the
     * width cell touched last; it starts at 0 and is what the plus and minus buttons change.
     */
    private int mFontSize, mSelectedWidth;
    private TList mList;
    private ArrayList<TColumnProp> mAlColumnProp;
    private View mView;
    /**
     * mParams[i] is a single LayoutParams object given to both the header cell and the width cell
     * of column i, and the width buttons change it in place.
     */
    private TableRow.LayoutParams[] mParams;
    private AlertDialog mDialog;
    /**
     * Holds the positive button handler so that onStart can call it from its own click listener.
     */
    private DialogInterface.OnClickListener mOk;
    /**
     * The plain old password from the "password" argument, or null when none was passed; the OK
     * handler compares it with the typed text to pick the re-encryption code.
     */
    private String mPasswordOld;
    private DisplayMetrics mMetrics;
    private DlgEditListBinding mBinding;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated outside the try, so mBinding and mView exist even when loading below throws;
        // onStart and onStop use mBinding without a check.
        mBinding = DlgEditListBinding.inflate(LayoutInflater.from(getContext()));
        mView = mBinding.getRoot();
        try {
            // Get the display metrics for the column widths
            mMetrics = requireContext().getResources().getDisplayMetrics();

            // Get the database
            mDb = DatabaseHandler.getInstance(getContext());

            // Create ViewModel
            MainViewModel model = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            // Get old password
            mPasswordOld = requireArguments().getString("password");

            // Get the list
            mList = mDb.selectListWithId(model.getListId());

            // Get the column properties of list
            mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());

            // Get global font size
            mFontSize = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));

            // With a single column, no width can be shared against other columns, so the width
            // buttons and the scroll option are hidden; the whole width row is hidden further down
            // for the same case.
            if (mAlColumnProp.size() == 1) {
                mBinding.btPlusWidth.setVisibility(View.GONE);
                mBinding.btSubtractWidth.setVisibility(View.GONE);
                mBinding.cbHorizontalScroll.setVisibility(View.GONE);
            }

            // Only listeners are attached here. The checked states are set below with setChecked,
            // which does not fire an OnClickListener, so setting the starting state runs none of
            // this handler logic.
            addButtonPlusWidth(); // For adding width
            addButtonSubtractWidth(); // For subtracting width
            addCheckboxEditable(); // For editable
            addCheckboxExpandable(); // For expandable
            addCheckboxScroll(); // For horizontal scroll
            addCheckboxHeader(); // For showing/hiding header
            addCheckboxAutoSort(); // For auto sort
            addCheckboxCheckbox(); // For check boxes
            addCheckboxPassword(); // For password switch
            addCheckboxSearchIndex(); // For search index

            // The name is set before the TextWatcher is attached, so this setText does not run the
            // duplicate check while mDialog is still null.
            mBinding.tietName.requestFocus();
            mBinding.tietName.setText(mList.getName());
            mBinding.tietName.setSelection(mBinding.tietName.length());
            mBinding.tietName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every change, including text added by speech input. It needs
                    // mDialog, which is only assigned after builder.create, so it relies on edits
                    // happening once the dialog exists. OK is disabled for a name that
                    // isDuplicateList reports for this list id, and for a blank name: "  " trims
                    // to an empty string and disables OK.
                    final String sqlName = Objects.requireNonNull(mBinding.tietName.getText()).toString();
                    final boolean found = mDb.isDuplicateList(mList.getId(), sqlName);

                    if (found) {
                        // There is already a list with this name
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        Toast.makeText(getContext(), getString(R.string.lt_duplicate_values), Toast.LENGTH_SHORT).show();
                    } else {
                        // There is no list with this name yet
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(sqlName.trim().length() > 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            // The search index box shows the stored value only while auto sort is on; otherwise it
            // is disabled, which matches what addCheckboxAutoSort does when auto sort is cleared.
            if (mList.getAutoSort()) {
                mBinding.cbAutoSort.setChecked(true);
                mBinding.cbSearchIndex.setChecked(!mList.getSearchIndex().equals("none"));
            } else {
                mBinding.cbAutoSort.setChecked(false);
                mBinding.cbSearchIndex.setEnabled(false);
            }

            mBinding.cbCheckbox.setChecked(mList.getCheckbox());
            mBinding.cbEditable.setChecked(mList.getEditable());
            mBinding.cbExpandable.setChecked(mList.getExpandable());
            // Both states are judged from column 0 alone: headers count as shown when its header
            // is not null, and horizontal scroll counts as on when its pixel width is above 0.
            mBinding.cbHeader.setChecked(mAlColumnProp.get(0).getHeader() != null);
            mBinding.cbHorizontalScroll.setChecked(mAlColumnProp.get(0).getWidthPixel() > 0);
            mBinding.cbSwipeDelete.setChecked(mList.getSwipeDelete());

            // Set default input type
            mBinding.tietPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mBinding.etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Whether a password exists comes from the stored list, but the fields are prefilled
            // with the plain old password from the arguments, masked by the input types set just
            // above.
            if (mList.getPassword() != null) {
                // There is password so enable password switch
                mBinding.cbPassword.setChecked(true);

                mBinding.tietPassword1.setText(mPasswordOld);
                mBinding.etPassword2.setText(mPasswordOld);
            } else {
                // There is no password for the list
                mBinding.cbPassword.setChecked(false);
                mBinding.tilPassword1.setVisibility(View.GONE);
                mBinding.tilPassword2.setVisibility(View.GONE);
            }

            if (mAlColumnProp.size() == 1) {
                mBinding.llWidth.setVisibility(View.GONE);
            }

            // Create views for entering column properties
            createInitialWidthViews(mAlColumnProp.size());

            // The microphone only works when a recognition service is available; the spoken text
            // arrives in mActivityResultLauncher.
            if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
                mBinding.ivMicro.setOnClickListener(v -> {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                    mActivityResultLauncher.launch(intent);
                });
            } else {
                // Speech to text isn't available
                mBinding.ivMicro.setEnabled(false);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.lt_edit_list))
                    .setIcon(R.drawable.ic_edit)
                    .setView(mView)
                    .setPositiveButton(R.string.bt_ok, mOk = (dialog, which) -> {
                        // onStart routes OK clicks here instead of through the AlertDialog
                        // default, so this handler decides on its own whether the dialog closes.
                        try {

                            // passwordControl is set to 0 when the password fields fail
                            // validation, and then nothing below is saved and the dialog stays
                            // open for another try.
                            int passwordControl = 1;

                            // Stays an empty string while the password box is unchecked, and that
                            // value is what setPassword receives below.
                            String newPassword = "";
                            // Code "0" means no re-encryption; only the codes worked out below
                            // start cryptItemsList.
                            String passwordChange = "0";

                            // Check for password and create a key from password
                            if (mBinding.cbPassword.isChecked()) {
                                // A password made only of whitespace counts as empty. When the
                                // field is filled and both trimmed fields match, what gets stored
                                // is the Base64 text of the key that Crypto derives from the
                                // trimmed input, not the password itself.
                                if (Objects.requireNonNull(mBinding.tietPassword1.getText()).toString().trim().length() == 0) {
                                    // Password field is empty
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_password));
                                    mBinding.tietPassword1.setText("");
                                    mBinding.etPassword2.setText("");
                                    mBinding.tietPassword1.requestFocus();
                                    passwordControl = 0;
                                } else {
                                    // Password fields are not empty
                                    if (mBinding.tietPassword1.getText().toString().trim().equals(
                                            Objects.requireNonNull(mBinding.etPassword2.getText()).toString().trim())) {
                                        // Passwords are equal
                                        newPassword = Base64.encodeToString(new Crypto().getSecretKey(mBinding.tietPassword1.getText().toString().trim()).getEncoded(), Base64.DEFAULT);
                                    } else {
                                        // Passwords are not equal
                                        ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_passwords_not_equal));
                                        mBinding.tietPassword1.setText("");
                                        mBinding.etPassword2.setText("");
                                        mBinding.tietPassword1.requestFocus();
                                        passwordControl = 0;
                                    }
                                }
                            }

                            // Do actions
                            if (passwordControl != 0) {
                                // List name to check for duplicates
                                final String sqlName = Objects.requireNonNull(mBinding.tietName.getText()).toString().trim();

                                // The trimmed name is checked again when saving. On a duplicate,
                                // every write below is skipped, but the dialog still closes.
                                if (!mDb.isDuplicateList(mList.getId(), sqlName)) {
                                    // List name is not used by another list so update it
                                    mList.setAutoSort(mBinding.cbAutoSort.isChecked());
                                    mList.setCheckbox(mBinding.cbCheckbox.isChecked());
                                    mList.setEditable(mBinding.cbEditable.isChecked());
                                    mList.setExpandable(mBinding.cbExpandable.isChecked());
                                    mList.setName(Objects.requireNonNull(mBinding.tietName.getText()).toString().trim());
                                    mList.setPassword(newPassword);
                                    mList.setSwipeDelete(mBinding.cbSwipeDelete.isChecked());
                                    mDb.updateList(mList);

                                    // With headers switched off, every header is set to null, and
                                    // that null in column 0 is how reopening the dialog knows
                                    // headers are off.
                                    if (!mBinding.cbHeader.isChecked()) {
                                        for (int i = 0; i < mAlColumnProp.size(); i++) {
                                            mAlColumnProp.get(i).setHeader(null);
                                        }
                                    }
                                    // Header text and width changes are already in mAlColumnProp
                                    // through the row handlers, so this single call saves all of
                                    // them.
                                    mDb.updateColumnProp(mAlColumnProp);

                                    // Now check if password is changed for process
                                    // Passwords changes codes
                                    // 0: The password hasn't been changed
                                    // 1: The password has been removed by the user
                                    // 2: The password has been created by the user
                                    // 3: The old password has been changed with another
                                    boolean changed = mPasswordOld != null || mBinding.cbPassword.isChecked();

                                    // changed is false only when there was no old password and the
                                    // box is unchecked. Example: old "abc", box checked, typed
                                    // "abd" gives "3"; typed "abc" matches no branch and stays
                                    // "0", so nothing is re-encrypted.
                                    if (changed) {
                                        if (mPasswordOld == null && mBinding.cbPassword.isChecked()) {
                                            // The password has been created by user
                                            passwordChange = "2";
                                        } else if (mPasswordOld != null && !mBinding.cbPassword.isChecked()) {
                                            // The old password has been removed by user
                                            passwordChange = "1";
                                        } else if (mPasswordOld != null && mBinding.cbPassword.isChecked() &&
                                                !mPasswordOld.equals(Objects.requireNonNull(mBinding.tietPassword1.getText()).toString().trim())) {
                                            // The old password has been changed by user
                                            passwordChange = "3";
                                        }
                                    }

                                    // Encrypt items list after password is created, changed or removed.
                                    if (!passwordChange.equals("0")) {
                                        // Receives the old plain password, the trimmed text of the
                                        // first field and the change code, for this list.
                                        mDb.cryptItemsList(mList, mPasswordOld, Objects.requireNonNull(mBinding.tietPassword1.getText()).toString().trim(), passwordChange);
                                    }

                                    // Send a fragment result so the list screen gets updated
                                    Bundle result = new Bundle();
                                    result.putInt("action", Globals.EDIT_LIST);
                                    // Whatever is listening for the "ListMain" key gets action
                                    // EDIT_LIST and can refresh the list screen.
                                    requireActivity().getSupportFragmentManager().setFragmentResult("ListMain", result);
                                } else {
                                    // List name is already used
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_duplicate_values));
                                }
                                // Only reached once the password checks pass, whether the list was
                                // saved or the name was a duplicate.
                                mDialog.dismiss();
                            }
                        } catch (final Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                            // Any exception during saving is reported and the dialog is closed,
                            // even if some of the writes above already ran.
                            mDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.bt_cancel), (dialog, id) -> { });

            // The dialog is only created here; DialogFragment shows it, and the OK listener is
            // replaced in onStart once the buttons exist.
            mDialog = builder.create();
            Globals.showKeyboard(mDialog);
        } catch (final Exception e) {
            ((Main) requireActivity()).snackBar(e);
            // A dialog that could not be built is not shown; the fragment goes away.
            setShowsDialog(false);
            // mDialog stays null when loading failed before the builder ran, which is why onStart
            // checks it before touching the button.
            dismiss();
        }
        return mDialog;
    }

    // ActivityResultLauncher for speech to text
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            // This is a field initializer, so it runs when the fragment is constructed; AndroidX
            // requires registerForActivityResult to be called before the fragment is created.
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed recognition leaves the name unchanged. Only the first
                // entry of EXTRA_RESULTS is used.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // Setting or appending text fires the name TextWatcher, so the duplicate check
                    // and the OK button state also apply to spoken text.
                    if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty()) {
                        // EditText is empty so no need to use space character
                        mBinding.tietName.setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                    } else {
                        // EditText is not empty so use space character
                        // The result is joined with a space, e.g. "Shopping" plus "list" gives
                        // "Shopping list".
                        mBinding.tietName.append(" ".concat(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                        // Puts the cursor after the appended words so further typing continues at
                        // the end.
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            }
        });

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and AlertDialog.getButton only returns the button after
        // that. So the custom OK listener, which skips the automatic dismiss, must be attached
        // after this call.
        super.onStart();

        // OK runs its handler itself, which closes the dialog unless a password was refused.
        if (mDialog != null)
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> mOk.onClick(mDialog, DialogInterface.BUTTON_POSITIVE));

        // Brings the header row in line with cbHeader each time the dialog starts, for example
        // after a restart.
        if (mBinding.cbHeader.isChecked()) {
            mBinding.trHeader.setVisibility(View.VISIBLE);
        } else {
            mBinding.trHeader.setVisibility(View.GONE);
        }

        // The password fields follow cbPassword in the same way, and focus goes to the first
        // password field or to the name.
        if (mBinding.cbPassword.isChecked()) {
            mBinding.tilPassword1.setVisibility(View.VISIBLE);
            mBinding.tilPassword2.setVisibility(View.VISIBLE);
            mBinding.tietPassword1.requestFocus();
        } else {
            mBinding.tilPassword1.setVisibility(View.GONE);
            mBinding.tilPassword2.setVisibility(View.GONE);
            mBinding.tietName.requestFocus();
        }

        // Take a screenshot of the dialog view
        Utils.takeScreenShotToFile(getActivity(), mView, getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard that showKeyboard opened when the dialog was created.
        Globals.hideKeyboard(mBinding.tietName);
    }

    /**
     * With scroll on, the selected column's pixel width grows by COLUMN_WIDTH_STEP; otherwise its
     * weight grows by COLUMN_WEIGHT_STEP. The new value is copied into mAlColumnProp so that
     * rebuilds and saving keep it, and setLayoutParams makes the cell lay out again.
     */
    private void addButtonPlusWidth() {
        mBinding.btPlusWidth.setOnClickListener(v -> {
            if (mBinding.cbHorizontalScroll.isChecked()) {
                mParams[mSelectedWidth].width = mParams[mSelectedWidth].width + Globals.COLUMN_WIDTH_STEP;
                mEtWidth[mSelectedWidth].setLayoutParams(mParams[mSelectedWidth]);
                mAlColumnProp.get(mSelectedWidth).setWidthPixel(mParams[mSelectedWidth].width);
            } else {
                mParams[mSelectedWidth].weight = mParams[mSelectedWidth].weight + Globals.COLUMN_WEIGHT_STEP;
                mEtWidth[mSelectedWidth].setLayoutParams(mParams[mSelectedWidth]);
                mAlColumnProp.get(mSelectedWidth).setWidthWeight(mParams[mSelectedWidth].weight);
            }
        });
    }

    /**
     * The current value is compared with MIN_WIDTH or MIN_WEIGHT before one step is subtracted; at
     * or below the minimum, a click does nothing.
     */
    private void addButtonSubtractWidth() {
        mBinding.btSubtractWidth.setOnClickListener(v -> {
            if (mBinding.cbHorizontalScroll.isChecked()) {
                if (mParams[mSelectedWidth].width > Globals.MIN_WIDTH) {
                    mParams[mSelectedWidth].width = mParams[mSelectedWidth].width - Globals.COLUMN_WIDTH_STEP;
                    mEtWidth[mSelectedWidth].setLayoutParams(mParams[mSelectedWidth]);
                    mAlColumnProp.get(mSelectedWidth).setWidthPixel(mParams[mSelectedWidth].width);
                }
            } else {
                if (mParams[mSelectedWidth].weight > Globals.MIN_WEIGHT) {
                    mParams[mSelectedWidth].weight = (mParams[mSelectedWidth].weight - Globals.COLUMN_WEIGHT_STEP);
                    mEtWidth[mSelectedWidth].setLayoutParams(mParams[mSelectedWidth]);
                    mAlColumnProp.get(mSelectedWidth).setWidthWeight(mParams[mSelectedWidth].weight);
                }
            }
        });
    }

    /**
     * The search index is stored as "right" when on and "none" when off. Clearing auto sort forces
     * "none" and disables the search box, but leaves its check mark as it was.
     */
    private void addCheckboxAutoSort() {
        mBinding.cbAutoSort.setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                mBinding.cbSearchIndex.setEnabled(true);
                if (mBinding.cbSearchIndex.isChecked()) {
                    mList.setSearchIndex("right");
                } else {
                    mList.setSearchIndex("none");
                }
            } else {
                mBinding.cbSearchIndex.setEnabled(false);
                mList.setSearchIndex("none");
            }
        });
    }
    
    /**
     * Rebuilds the rows so the trailing checkbox cell appears or disappears. When unchecking while
     * cbChecked reports checked items for this list, a hint is shown.
     */
    private void addCheckboxCheckbox() {
        mBinding.cbCheckbox.setOnClickListener(v -> {
            createInitialWidthViews(mAlColumnProp.size());
            if (!mBinding.cbCheckbox.isChecked()) {
                if (mDb.cbChecked(mList.getId())) {
                    // Inform users that there are still items checked.
                    showSnackBar(getString(R.string.lt_hint_cb_checkbox));
                }
            }
        });
    }
    
    /**
     * Swipe delete is only offered while the list is editable; turning editable off also unchecks
     * swipe delete, so it is saved as false.
     */
    private void addCheckboxEditable() {
        mBinding.cbEditable.setOnClickListener(v -> {
            mBinding.cbSwipeDelete.setEnabled(((CheckBox)v).isChecked());
            if (mBinding.cbEditable.isChecked()) {
                mBinding.cbSwipeDelete.setEnabled(true);
            } else {
                mBinding.cbSwipeDelete.setChecked(false);
                mBinding.cbSwipeDelete.setEnabled(false);
            }
        });
    }
    
    /**
     * Unchecking expandable while cbExpandable reports expanded items for this list only shows a
     * hint; the box still unchecks.
     */
    private void addCheckboxExpandable() {
        mBinding.cbExpandable.setOnClickListener(v -> {
            if (!mBinding.cbExpandable.isChecked()) {
                if (mDb.cbExpandable(mList.getId())) {
                    // Inform users that there are still items expanded.
                    showSnackBar(getString(R.string.lt_hint_cb_expandable));
                }
            }
        });
    }
    
    /**
     * The rebuild sets the header row's visibility from cbHeader.
     */
    private void addCheckboxHeader() {
        mBinding.cbHeader.setOnClickListener(v -> createInitialWidthViews(mAlColumnProp.size()));
    }
    
    private void addCheckboxPassword() {
        mBinding.cbPassword.setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                mBinding.tilPassword1.setVisibility(View.VISIBLE);
                mBinding.tilPassword2.setVisibility(View.VISIBLE);
                mBinding.tietPassword1.requestFocus();
            } else {
                mBinding.tilPassword1.setVisibility(View.GONE);
                mBinding.tilPassword2.setVisibility(View.GONE);
                mBinding.tietName.requestFocus();
            }
        });
    }

    /**
     * Example: a 1080 pixel screen with 3 columns gives each column 360 pixels; with 7 columns,
     * integer division gives 154 and drops the remainder. In both directions every column is
     * reset, so earlier per-column width changes are lost.
     */
    private void addCheckboxScroll() {
        mBinding.cbHorizontalScroll.setOnClickListener(v -> {
            if (mBinding.cbHorizontalScroll.isChecked()) {
                // Horizontal scroll checked so split the screen width in pixels over the columns
                for (int i = 0; i < mAlColumnProp.size(); i++) {
                    mAlColumnProp.get(i).setWidthPixel(mMetrics.widthPixels / mAlColumnProp.size());
                    mAlColumnProp.get(i).setWidthWeight(0);
                }
            } else {
                // Horizontal scroll unchecked so use equal weights instead of pixels
                for (int i = 0; i < mAlColumnProp.size(); i++) {
                    mAlColumnProp.get(i).setWidthPixel(0);
                    mAlColumnProp.get(i).setWidthWeight(Globals.COLUMN_WEIGHT_DEFAULT_SIZE);
                }
            }
            createInitialWidthViews(mAlColumnProp.size());
        });
    }

    /**
     * Setting the search index only changes mList; below MIN_LIST_THRESHOLD rows, a hint naming
     * the threshold is shown, but the choice is still kept.
     */
    private void addCheckboxSearchIndex() {
        mBinding.cbSearchIndex.setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                // Search index is meant for lists with 50 items and more
                mList.setSearchIndex("right");
                if (mList.getNumberOfRow() < Globals.MIN_LIST_THRESHOLD) {
                    showSnackBar(getString(R.string.lt_hint_search_index, String.valueOf(Globals.MIN_LIST_THRESHOLD)));
                }
            } else {
                mList.setSearchIndex("none");
            }
        });
    }
    
    /**
     * Rebuilds both rows from scratch. Widths and header texts come from mAlColumnProp, which holds
     * the changes made so far.
     */
    private void createInitialWidthViews(final int noElements) {
        // Removing the old cells first keeps repeated calls from stacking columns. The width
        // buttons are hidden because a cell has to be touched again, although mSelectedWidth keeps
        // its old index.
        mBinding.trHeader.removeAllViews();
        mBinding.trTextview.removeAllViews();
        mParams = new TableRow.LayoutParams[noElements];

        mEtHeader = new EditText[noElements];
        mEtWidth = new EditText[noElements];
        mBinding.btPlusWidth.setVisibility(View.GONE);
        mBinding.btSubtractWidth.setVisibility(View.GONE);

        // Only column 0 is tested. Default headers are formatted with the 0-based index, so the
        // first column gets lt_hint_header filled with 0.
        if (mAlColumnProp.get(0).getHeader() == null) {
            // Headers are empty so set headers
            for (int i = 0; i < noElements; i++) {
                mAlColumnProp.get(i).setHeader(getString(R.string.lt_hint_header, i));
            }
        }

        // Create Header and Width items according to header size
        for (int i = 0; i < noElements; i++) {
            // An effectively final copy of i, so the touch listener and the TextWatcher can
            // capture this column's index.
            int finalI = i;

            //----------Add EditText for header text
            mEtHeader[i] = new EditText(getContext());
            mEtHeader[i].setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            mEtHeader[i].setText(mAlColumnProp.get(i).getHeader());
            mEtHeader[i].setTextSize(mFontSize);

            //----------Add EditText for the column width
            mEtWidth[i] = new EditText(getContext());
            mEtWidth[i].setTextSize(mFontSize);

            // Set the width of the column EditTexts
            if (mBinding.cbHorizontalScroll.isChecked()) {
                // In scroll mode the cell takes its stored pixel width. In weight mode the width
                // is 0 and the stored weight shares out the row's width.
                mParams[i] = new TableRow.LayoutParams(mAlColumnProp.get(i).getWidthPixel(), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // If no horizontal scroll then use the weight of the column
                mParams[i] = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, mAlColumnProp.get(i).getWidthWeight());
            }

            // The same params object goes to both rows, so header cell i and width cell i are
            // given the same width.
            mBinding.trTextview.addView(mEtWidth[i], mParams[i]);
            mBinding.trHeader.addView(mEtHeader[i], mParams[i]);

            // Move to the last column
            if (i == (noElements - 1)) {
                // We are in the last column so check if we have to put checkbox
                if (mBinding.cbCheckbox.isChecked()) {
                    // We have to put a checkbox at the end of the width row
                    final CheckBox cbUpdate = new CheckBox(getContext());

                    // cbUpdate is only for UI alignment
                    mBinding.trHeader.addView(cbUpdate);

                    // The invisible checkbox takes up a cell in the header row, so the header
                    // columns line up with the width row, which ends in a visible checkbox.
                    cbUpdate.setVisibility(View.INVISIBLE);
                    final CheckBox cb2 = new CheckBox(getContext());
                    mBinding.trTextview.addView(cb2);
                }
            }

            // Select width element
            mEtWidth[i].setOnTouchListener((v, event) -> {
                // Highlights only the touched cell with the width hint and clears the others.
                // Returning true consumes the touch, so the EditText does not take focus or place
                // a cursor.
                for (int j = 0; j < noElements; j++) {
                    if (j == finalI) {
                        // Width is selected
                        mSelectedWidth = finalI;
                        mEtWidth[j].setHintTextColor(ContextCompat.getColor(requireContext(), R.color.light_blue));
                        mEtWidth[j].setHint(getString(R.string.lt_hint_width));
                        mBinding.btPlusWidth.setVisibility(View.VISIBLE);
                        mBinding.btSubtractWidth.setVisibility(View.VISIBLE);
                    } else {
                        mEtWidth[j].setHintTextColor(Color.GRAY);
                        mEtWidth[j].setHint(null);
                    }
                }
                Globals.hideKeyboard(mBinding.tietName);
                return true;
            });

            mEtHeader[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, 
                        final int count, final int after) { }
                
                @Override
                public void onTextChanged(final CharSequence s, final int start, int before, int count) { }
                
                @Override
                public void afterTextChanged(final Editable s) {
                    // Empty text is not stored, so clearing a header leaves its previous value in
                    // mAlColumnProp, and that value is what gets saved.
                    if (mEtHeader[finalI].length() > 0) {
                        mAlColumnProp.get(finalI).setHeader(mEtHeader[finalI].getText().toString());
                    }
                }
            });

            // Runs on every pass of the loop; each pass gives the same result from cbHeader.
            if (mBinding.cbHeader.isChecked()) {
                mBinding.trHeader.setVisibility(View.VISIBLE);
            } else {
                mBinding.trHeader.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Plays the info sound and shows a SnackBar with the message.
     * @param message The message you want to display.
     */
    public void showSnackBar(final String message) {
        // Plays the info sound and then shows the Snackbar on this dialog's own view; any failure
        // in either is reported through Main.
        try {
            Globals.play(requireContext(), "mp3/info.mp3");
            Snackbar.make(mView, message, Snackbar.LENGTH_LONG).show();
        } catch (final Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }
}
