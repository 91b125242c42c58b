/*
 * Collects the settings for a new list and stores it through DatabaseHandler. The dialog gathers a
 * name, checked against existing lists on every keystroke, plus flags for auto sort, checkboxes,
 * editing, expanding and swipe delete, an optional column header and an optional password, written
 * into mList and one TColumnProp for column 0. On OK a password must be entered twice alike and is
 * kept only as a Base64 derived key; the list is then inserted, its column property saved with the
 * new id as foreign key, the id handed to the shared MainViewModel and a "ListMain" fragment
 * result with Globals.ADD_LIST posted. onStart replaces the OK click listener, so a refused
 * password leaves the dialog open.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgAddListBinding;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

public class DlgAddList extends DialogFragment {
    /**
     * Index 0 is the same TColumnProp object that the OK handler saves, so header text written
     * into it through etHeader reaches the stored column.
     */
    private ArrayList<TColumnProp> mAlColumnProp;
    private DlgAddListBinding mBinding;
    /**
     * Shared handler from DatabaseHandler.getInstance, used both for the live duplicate check and
     * for the insert.
     */
    private DatabaseHandler mDb;
    private AlertDialog mDialog;
    /**
     * Receives the search index as checkboxes change; the OK handler fills in every other field
     * just before the insert.
     */
    private TList mList;
    /**
     * Kept so onStart can call the same positive handler from its own click listener.
     */
    private DialogInterface.OnClickListener mOk;
    /**
     * Id returned by insertList; the OK handler treats -1 as a failed insert.
     */
    private int mListId;
    /**
     * Scoped to the activity through requireActivity, so the new list id set here is visible to
     * other fragments of that activity.
     */
    private MainViewModel mMainViewModel;
    /**
     * Root of the dialog layout, also used as the anchor for showSnackBar.
     */
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A setup failure is shown through Main's snackBar instead of crashing, so the host must
        // be the Main activity.
        try {
            mAlColumnProp = new ArrayList<>();
            mDb = DatabaseHandler.getInstance(getContext());
            mList = new TList();
            mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DlgAddListBinding.inflate(LayoutInflater.from(getContext()));
        mView = mBinding.getRoot();
        // Default column for a new list: number 0, black, normal type face, no underline, width
        // weight 10, not applied to child items, with the localized hint header formatted with 0
        // until the user types one.
        TColumnProp columnProp = new TColumnProp();
        columnProp.setApplyToChildItem(false);
        columnProp.setColumnNumber(0);
        columnProp.setHeader(getString(R.string.lt_hint_header, 0));
        columnProp.setTextColor(Color.BLACK);
        columnProp.setTypeFace(Typeface.NORMAL);
        columnProp.setUnderline(false);
        columnProp.setWidthWeight(10.0f);
        mAlColumnProp.add(columnProp);
        try {
            mBinding.tietName.requestFocus();
            mBinding.tietName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Looks up the trimmed name on every change; an id above 0 means a list with
                    // that name exists, so OK is turned off and a toast says so. Otherwise OK
                    // follows whether the trimmed name is non-empty, so spaces alone keep it off.
                    int listId = mDb.selectListWithName(Objects.requireNonNull(mBinding.tietName.getText()).toString().trim()).getId();
                    if (listId > 0) {
                        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        Toast.makeText(getContext(), getString(R.string.lt_duplicate_values), Toast.LENGTH_SHORT).show();
                    } else {
                        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.tietName.getText().toString().trim().length() > 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            mBinding.etHeader.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so clearing the field keeps the last non-empty header
                    // in the column; whether any header is saved depends on cbHeader at OK time.
                    if (mBinding.etHeader.length() > 0) {
                        mAlColumnProp.get(0).setHeader(mBinding.etHeader.getText().toString());
                    }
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
                // Without a recognizer the microphone icon is removed from the layout entirely.
                mBinding.ivMicro.setVisibility(View.GONE);
            }
            // Wires the option checkboxes; addCheckboxSearchIndex also sets mList's starting
            // search index from the current state of cbSearchIndex.
            addCheckboxAutoSort();
            addCheckboxCheckbox();
            addCheckboxEditable();
            addCheckboxHeader();
            addCheckboxPassword();
            addCheckboxSearchIndex();

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.lt_add_list))
                    .setIcon(R.drawable.ic_add)
                    .setView(mView)
                    .setPositiveButton(R.string.bt_ok, mOk = (dialog, id) -> {
                        try {
                            // isOk turns false when a password is refused, and then the dialog
                            // stays open for another try.
                            boolean isOk = true;
                            String pass = "";
                            if (mBinding.cbPassword.isChecked()) {
                                // A blank or spaces-only first entry is refused; both fields are
                                // cleared and focus goes back to the first one for another
                                // attempt.
                                if (Objects.requireNonNull(mBinding.tietPassword1.getText()).toString().trim().length() == 0) {
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_invalid_password));
                                    mBinding.tietPassword1.setText("");
                                    mBinding.tietPassword2.setText("");
                                    mBinding.tietPassword1.requestFocus();
                                    isOk = false;
                                } else if (mBinding.tietPassword1.getText().toString().trim().equals(Objects.requireNonNull(mBinding.tietPassword2.getText()).toString().trim())) {
                                    // Only the Base64 of the derived key is stored. The key is
                                    // built from the trimmed text, as the password check does.
                                    // Without a password, pass stays "".
                                    byte[] key = new Crypto().getSecretKey(mBinding.tietPassword1.getText().toString().trim()).getEncoded();
                                    pass = Base64.encodeToString(key, Base64.DEFAULT);
                                } else {
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_passwords_not_equal));
                                    // Entries that differ after trimming are refused in the same
                                    // way.
                                    mBinding.tietPassword1.setText("");
                                    mBinding.tietPassword2.setText("");
                                    mBinding.tietPassword1.requestFocus();
                                    isOk = false;
                                }
                            }
                            if (isOk) {
                                // The name is checked again at save time; here 0 means no list has
                                // that name, and any other id only shows the duplicate message.
                                int listId = mDb.selectListWithName(Objects.requireNonNull(mBinding.tietName.getText()).toString().trim()).getId();
                                if (listId == 0) {
                                    mList.setAutoSort(mBinding.cbAutoSort.isChecked());
                                    mList.setCheckbox(mBinding.cbCheckbox.isChecked());
                                    mList.setEditable(mBinding.cbEditable.isChecked());
                                    mList.setExpandable(mBinding.cbExpandable.isChecked());
                                    mList.setName(Objects.requireNonNull(mBinding.tietName.getText()).toString().trim());
                                    // A new list starts with no rows, no unchecked items and sort
                                    // id 0; its search index was already set by the checkbox
                                    // handlers.
                                    mList.setNumberOfRow(0);
                                    mList.setNumberOfUncheckedRowItem(0);
                                    mList.setPassword(pass);
                                    mList.setSortId(0);
                                    mList.setSwipeDelete(mBinding.cbSwipeDelete.isChecked());
                                    // On -1 the column and result steps are skipped, but the
                                    // dialog is still dismissed below.
                                    mListId = mDb.insertList(mList);
                                    if (mListId != -1) {
                                        ArrayList<TColumnProp> alColumnProp = new ArrayList<>();
                                        if (!mBinding.cbHeader.isChecked()) {
                                            // With the header option off the stored column gets a
                                            // null header, even if text was typed into etHeader.
                                            columnProp.setHeader(null);
                                        }
                                        // Links the column to the new list and saves it as a
                                        // one-element list through updateColumnProp.
                                        columnProp.setFkList(mListId);
                                        alColumnProp.add(columnProp);
                                        mDb.updateColumnProp(alColumnProp);
                                        // The id is put into the view model before the "ListMain"
                                        // result is posted, so it is already there when that
                                        // result is handled.
                                        mMainViewModel.setListId(mListId);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("action", Globals.ADD_LIST);
                                        requireActivity().getSupportFragmentManager().setFragmentResult("ListMain", bundle);
                                    }
                                } else {
                                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_duplicate_values));
                                }
                                // Closes the dialog after a success, a failed insert or a
                                // duplicate name alike; only a refused password skips this.
                                mDialog.dismiss();
                            }
                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                            // An exception also closes the dialog, after the error is shown.
                            mDialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.bt_cancel), (dialog, id) -> {
                    });
            mDialog = builder.create();
            // Brings up the soft keyboard with the dialog; onStop hides it again.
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
    public void onStart() {
        super.onStart();
        // Makes the header field and both password fields follow their checkboxes each time the
        // dialog starts, and focuses the first password field when a password is asked for,
        // otherwise the name.
        if (mBinding.cbHeader.isChecked()) {
            mBinding.etHeader.setVisibility(View.VISIBLE);
        } else {
            mBinding.etHeader.setVisibility(View.GONE);
        }
        if (mBinding.cbPassword.isChecked()) {
            mBinding.tilPassword1.setVisibility(View.VISIBLE);
            mBinding.tilPassword2.setVisibility(View.VISIBLE);
            mBinding.tietPassword1.requestFocus();
        } else {
            mBinding.tilPassword1.setVisibility(View.GONE);
            mBinding.tilPassword2.setVisibility(View.GONE);
            mBinding.tietName.requestFocus();
        }
        // The buttons exist only once super.onStart has shown the dialog, so the empty-name check
        // and the listener swap below must come after that call.
        if (Objects.requireNonNull(mBinding.tietName.getText()).length() == 0) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        // OK runs its handler itself, which closes the dialog unless a password was refused.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> mOk.onClick(mDialog, DialogInterface.BUTTON_POSITIVE));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard shown in onCreateDialog.
        Globals.hideKeyboard(mDialog);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (Objects.requireNonNull(mBinding.tietName.getText()).toString().isEmpty()) {
                            // The first recognizer result replaces an empty name or is appended
                            // after a space; setText and append go through the name watcher, so a
                            // dictated name that already exists disables OK just like a typed one.
                            mBinding.tietName.setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        } else {
                            mBinding.tietName.append(" ".concat(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                        }
                        mBinding.tietName.setSelection(mBinding.tietName.length());
                    }
                }
            });

    private void addCheckboxAutoSort() {
        // The search index is offered only with auto sort: unchecking auto sort hides
        // cbSearchIndex and resets the index to "none", while checking it shows the box again and
        // restores "right" if that box is still checked.
        mBinding.cbAutoSort.setOnClickListener(view -> {
            if (((CheckBox) view).isChecked()) {
                mBinding.cbSearchIndex.setVisibility(View.VISIBLE);
                if (mBinding.cbSearchIndex.isChecked()) {
                    mList.setSearchIndex("right");
                } else {
                    mList.setSearchIndex("none");
                }
            } else {
                mBinding.cbSearchIndex.setVisibility(View.GONE);
                mList.setSearchIndex("none");
            }
        });
    }

    private void addCheckboxCheckbox() {
        // Shows or hides cb together with viewSpace, following cbCheckbox.
        mBinding.cbCheckbox.setOnClickListener(view -> {
            if (mBinding.cbCheckbox.isChecked()) {
                mBinding.cb.setVisibility(View.VISIBLE);
                mBinding.viewSpace.setVisibility(View.VISIBLE);
            } else {
                mBinding.cb.setVisibility(View.GONE);
                mBinding.viewSpace.setVisibility(View.GONE);
            }
        });
    }

    private void addCheckboxEditable() {
        // Swipe delete is allowed only for editable lists: unchecking cbEditable also unchecks and
        // disables cbSwipeDelete, so the value saved on OK is then false.
        mBinding.cbEditable.setOnClickListener(view -> {
            if (((CheckBox) view).isChecked()) {
                mBinding.cbSwipeDelete.setEnabled(true);
            } else {
                mBinding.cbSwipeDelete.setChecked(false);
                mBinding.cbSwipeDelete.setEnabled(false);
            }
        });
    }

    private void addCheckboxHeader() {
        mBinding.cbHeader.setOnClickListener(view -> {
            // Refills the header field from column 0 each time it is shown; that setText passes
            // through the header watcher, which writes the same text back.
            if (mBinding.cbHeader.isChecked()) {
                mBinding.etHeader.setText(mAlColumnProp.get(0).getHeader());
                mBinding.etHeader.setVisibility(View.VISIBLE);
            } else {
                mBinding.etHeader.setVisibility(View.GONE);
            }
        });
    }

    private void addCheckboxPassword() {
        // Both entries are masked at setup, before any click on cbPassword.
        mBinding.tietPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mBinding.tietPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mBinding.cbPassword.setOnClickListener(view -> {
            if (mBinding.cbPassword.isChecked()) {
                mBinding.tilPassword1.setVisibility(View.VISIBLE);
                mBinding.tilPassword2.setVisibility(View.VISIBLE);
                mBinding.tietPassword1.requestFocus();
            } else {
                mBinding.tilPassword1.setVisibility(View.GONE);
                mBinding.tilPassword2.setVisibility(View.GONE);
                // Turning the option off clears both entries, so turning it on again starts from
                // empty fields; the OK handler reads them only while cbPassword is checked.
                mBinding.tietPassword1.setText("");
                mBinding.tietPassword2.setText("");
                mBinding.tietName.requestFocus();
            }
        });
    }

    private void addCheckboxSearchIndex() {
        // Sets the starting index from the checkbox state at setup, before any click.
        if (mBinding.cbSearchIndex.isChecked()) {
            mList.setSearchIndex("right");
        } else {
            mList.setSearchIndex("none");
        }
        mBinding.cbSearchIndex.setOnClickListener(view -> {
            if (((CheckBox) view).isChecked()) {
                mList.setSearchIndex("right");
                // Shows a hint when the list has fewer rows than Globals.MIN_LIST_THRESHOLD, with
                // the threshold placed into the text as a string.
                if (mList.getNumberOfRow() < Globals.MIN_LIST_THRESHOLD) {
                    showSnackBar(getString(R.string.lt_hint_search_index, String.valueOf(Globals.MIN_LIST_THRESHOLD)));
                }
            } else {
                mList.setSearchIndex("none");
            }
        });
    }

    /**
     * Uzun mesajları görüntülemek için SnackBar kullanılır.
     *
     * @param msg snackbar'da gösterilecek mesaj
     */
    public void showSnackBar(String msg) {
        try {
            // Plays the info sound before showing the message; a failure in either step goes to
            // Main's snackBar.
            Globals.play(requireContext(), "mp3/info.mp3");
            // Anchored on mView, the dialog's own root, so the snackbar is placed within the
            // dialog's view tree.
            Snackbar snackbar = Snackbar.make(mView, msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }
}
