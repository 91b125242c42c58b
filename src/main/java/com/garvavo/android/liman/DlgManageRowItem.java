/*
 * Shows a dialog for adding or editing one row of a list: one multi-line text field per column, a
 * category spinner, an optional reminder date and a strip of attachment thumbnails. onCreateDialog
 * loads the list, its column properties and, when editing, the stored row from the database, then
 * builds the fields and wires the icon listeners. onViewCreated restores saved state and tracks
 * which fields hold text so that OK can be enabled or disabled. Helper dialogs (calculator,
 * date-time picker, item properties) report back under the request key "DlgManageRowItem", and the
 * shared MainViewModel carries the active column, category, item and row id between them. On OK
 * the row is inserted or updated, a reminder is scheduled or cancelled, and a "ListRowItem"
 * fragment result is posted.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgManageRowitemBinding;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Fields are set in onCreate and onCreateDialog and then read by listeners and later lifecycle
 * callbacks, so those callbacks depend on onCreateDialog having finished without throwing.
 */
public class DlgManageRowItem extends DialogFragment {
    /**
     * Attachment URIs as strings, kept in thumbnail order; a stored row holds them joined by "|",
     * and they are split on "|" when an existing row is loaded.
     */
    private ArrayList<String> mAlAttachment;
    private ArrayList<TColumnProp> mAlColumnProp;
    /**
     * One flag per column, true while that column's field has text; OK is enabled while any flag
     * is true.
     */
    private ArrayList<Boolean> mAlContainsText;
    private DlgManageRowitemBinding mBinding;
    /**
     * Reminder time in milliseconds, or null when the row has no date; the OK handler schedules or
     * cancels the alarm from this value.
     */
    private Long mDate;
    private DatabaseHandler mDb;
    private AlertDialog mDialog;
    /**
     * One editor per column, indexed like mAlColumnProp and the row's item list;
     * mMainViewModel.getColumn() indexes into it, so that column must be within range.
     */
    private TextInputEditText[] mEt;
    private Globals mGlobals;
    /**
     * Set from speech-recognition availability; decides whether the micro icon gets a listener or
     * is hidden.
     */
    private boolean mIsMicro;
    private TList mList;
    private MainViewModel mMainViewModel;
    private TRowItem mRowItem;
    /**
     * URI string of the most recent attachment returned by the picker.
     */
    private String mSelectedAttachment;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlAttachment = new ArrayList<>();
        mDb = DatabaseHandler.getInstance(getContext());
        // The application context is cast to Globals, which throws unless the app's application
        // class is Globals.
        mGlobals = (Globals) requireActivity().getApplicationContext();
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mIsMicro = SpeechRecognizer.isRecognitionAvailable(requireContext());

        // Thumbnail sizes are converted from dip to pixels once here and stored in static fields,
        // which the Picasso resize calls in both attachment paths read.
        Globals.THUMBNAIL_HEIGHT_IN_PX = mGlobals.dipToPixel(Globals.THUMBNAIL_HEIGHT_IN_DIP);
        Globals.THUMBNAIL_WIDTH_IN_PX = mGlobals.dipToPixel(Globals.THUMBNAIL_WIDTH_IN_DIP);

        // The listener is tied to this fragment's lifecycle, so results sent under
        // "DlgManageRowItem" are delivered while the fragment is started and the listener goes
        // away when it is destroyed; the "action" int chooses the handler.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("DlgManageRowItem", this, (requestKey, result) -> {
            switch (result.getInt("action")) {
                // The calculator result goes into the last touched column; a non-empty field gets
                // it appended after a space, so "12" with result "7" becomes "12 7", and the
                // cursor is put at the end.
                case Globals.CALCULATOR:
                    String resultTx = result.getString("result");
                    if (resultTx != null && !resultTx.isEmpty()) {
                        if (Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().isEmpty()) {
                            mEt[mMainViewModel.getColumn()].setText(resultTx);
                        } else {
                            mEt[mMainViewModel.getColumn()].setText(Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().concat(" ").concat(resultTx));
                        }
                        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());
                    }
                    break;
                // A picked date is stored and shown, and the row's check state is reset to false,
                // the opposite of what removing the date does.
                case Globals.DATE_TIME_PICKER:
                    mDate = result.getLong("date");
                    mBinding.tvDate.setText(Globals.formatDateToString(mDate));
                    mRowItem.setCbState(false);
                    break;
                // The properties dialog edited the TItem placed in the view model; its colour,
                // typeface and underline are copied into this column's item, so OK saves them, and
                // applied to the editor so the field shows the style at once.
                case Globals.EDIT_ITEM_PROPERTIES:
                    mRowItem.getAlItem().get(mMainViewModel.getColumn()).setTextColor(mMainViewModel.getItem().getTextColor());
                    mRowItem.getAlItem().get(mMainViewModel.getColumn()).setTypeFace(mMainViewModel.getItem().getTypeFace());
                    mRowItem.getAlItem().get(mMainViewModel.getColumn()).setUnderline(mMainViewModel.getItem().isUnderline());
                    mEt[mMainViewModel.getColumn()].setTextColor(mMainViewModel.getItem().getTextColor());
                    mEt[mMainViewModel.getColumn()].setTypeface(null, mMainViewModel.getItem().getTypeFace());
                    mEt[mMainViewModel.getColumn()].getPaint().setUnderlineText(mMainViewModel.getItem().isUnderline());
                    mEt[mMainViewModel.getColumn()].requestFocus();
                    mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());
                    break;
            }
        });
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The binding is inflated without a parent because its root is handed to the AlertDialog
        // builder below, not attached to a container.
        mBinding = DlgManageRowitemBinding.inflate(LayoutInflater.from(getContext()));
        mView = mBinding.getRoot();

        try {
            // Any exception in this block, from the database, from parsing the font size or from a
            // missing category, lands in the outer catch, which shows a snackbar and dismisses the
            // fragment.
            mList = mDb.selectListWithId(mMainViewModel.getListId());
            mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());

            String title;
            int icon;
            // The "action" argument selects the mode; EDIT_ROWITEM loads the stored row, while any
            // other value builds a fresh row.
            int action = requireArguments().getInt("action", 0);
            if (action == Globals.EDIT_ROWITEM) {
                // The view model's password is passed to the database together with the list and
                // row id to read the row.
                mRowItem = mDb.selectRowItem(mList, mMainViewModel.getRowItemId(), mMainViewModel.getPassword());

                if (mRowItem.getAttachment() != null) {
                    // Pattern.quote is needed because split takes a regular expression in which a
                    // bare "|" is an alternation of empty patterns; quoted, "a|b" splits into
                    // ["a", "b"].
                    mAlAttachment = new ArrayList<>(Arrays.asList(mRowItem.getAttachment().split(Pattern.quote("|"))));
                }

                mDate = mRowItem.getDate();
                mBinding.tvDate.setText(Globals.formatDateToString(mRowItem.getDate()));

                icon = R.drawable.ic_edit;
                title = getString(R.string.lt_edit_row);
            } else {
                mRowItem = new TRowItem();
                ArrayList<TItem> alItem = new ArrayList<>();

                // A new row gets one TItem per column, numbered from 0 and styled from that
                // column's defaults, so the row's item list has the same length as mAlColumnProp
                // and the field loop below can index both with i.
                for (int i = 0; i < mAlColumnProp.size(); i++) {
                    TItem item = new TItem();
                    item.setColumnNumber(i);
                    item.setTextColor(mAlColumnProp.get(i).getTextColor());
                    item.setTypeFace(mAlColumnProp.get(i).getTypeFace());
                    item.setUnderline(mAlColumnProp.get(i).isUnderline());
                    alItem.add(item);
                }

                mRowItem.setAlItem(alItem);

                title = getString(R.string.lt_add_row);
                icon = R.drawable.ic_add;
            }

            ArrayList<TCategory> alCategory = mDb.selectListOfCategory(mList.getId());
            ArrayList<String> alCategoryName = new ArrayList<>();

            for (int i = 0; i < alCategory.size(); i++) {
                alCategoryName.add(alCategory.get(i).getName());
            }

            // The spinner shows category names only; selections are mapped back to categories by
            // name.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_row, R.id.tv_value, alCategoryName);
            mBinding.spinnerCategory.setAdapter(dataAdapter);

            // Preselects the category held in the view model by looking up its name;
            // ArrayAdapter.getPosition gives -1 when the name is not in the adapter.
            int pos = dataAdapter.getPosition(mDb.selectCategory(mMainViewModel.getCategory().getId()).getName());
            mBinding.spinnerCategory.setSelection(pos);

            mBinding.spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The category is fetched by name within this list, so names need to be unique
                    // per list; the view model's category is the one OK saves with the row.
                    TCategory category = mDb.selectCategoryByName(parent.getItemAtPosition(position).toString(), mList.getId());
                    mMainViewModel.setCategory(category);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // With exactly one category there is nothing to choose, so the spinner and its prompt
            // are hidden while the preselected category still applies.
            if (alCategoryName.size() == 1) {
                mBinding.spinnerCategory.setVisibility(View.GONE);
                mBinding.tvSpinnerPrompt.setVisibility(View.GONE);
            }

            TextView[] textView = new TextView[mAlColumnProp.size()];
            mEt = new TextInputEditText[mAlColumnProp.size()];
            TextInputLayout[] tvTilTxLayout = new TextInputLayout[mAlColumnProp.size()];
            int margin = getResources().getDimensionPixelSize(R.dimen.margin);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding);
            // The font size preference is stored as text; a non-numeric value throws
            // NumberFormatException, which the outer catch handles.
            int fontSize = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));

            // Width 0 with weights 0.2 and 0.8 splits each table row so that the header takes a
            // fifth and the field four fifths.
            TableRow.LayoutParams layoutParamsTvHeader = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
            TableRow.LayoutParams layoutParamsHeaderTil = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
            layoutParamsTvHeader.setMargins(margin, margin, margin, margin);
            layoutParamsHeaderTil.setMargins(margin, margin, margin, margin);
            LinearLayout.LayoutParams layoutParamsTxEt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsTxEt.setMargins(margin, margin, margin, margin);

            // Builds one table row per column, holding an optional header and a TextInputLayout
            // that wraps the column's editor.
            for (int i = 0; i < mAlColumnProp.size(); i++) {
                TableRow tableRow = new TableRow(getContext());

                // Whether headers are shown is decided by column 0 alone, so either every row gets
                // a header text view or none does.
                if (mAlColumnProp.get(0).getHeader() != null) {
                    textView[i] = new TextView(getContext());
                    textView[i].setId(i);
                    textView[i].setGravity(Gravity.CENTER_VERTICAL);
                    textView[i].setText(mAlColumnProp.get(i).getHeader());
                    textView[i].setTextColor(Color.BLACK);
                    textView[i].setTextSize(fontSize);
                    textView[i].setPadding(padding, padding, padding, padding);

                    tableRow.addView(textView[i], layoutParamsTvHeader);
                }

                tvTilTxLayout[i] = new TextInputLayout(requireContext());
                tvTilTxLayout[i].setBackgroundResource(R.color.light_blue);
                tvTilTxLayout[i].setHint(getString(R.string.lt_name));
                tvTilTxLayout[i].setLayoutParams(layoutParamsHeaderTil);

                mEt[i] = new TextInputEditText(requireContext());
                if (mRowItem.getAlItem() == null) {
                    mEt[i].setHint(R.string.lt_name);
                } else {
                    // The field starts with the value stored for this column in the row's item
                    // list.
                    mEt[i].setText(mRowItem.getAlItem().get(i).getValue());
                }
                // Underline, colour and typeface come from the row's item, which for a new row was
                // copied from the column defaults above.
                mEt[i].getPaint().setUnderlineText(mRowItem.getAlItem().get(i).isUnderline());
                mEt[i].setBackgroundResource(R.color.blond);
                mEt[i].setGravity(Gravity.CENTER_VERTICAL);
                mEt[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                // setSingleLine(false) is called further down, after this input type, so the field
                // is not limited to one line.
                mEt[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                mEt[i].setLayoutParams(layoutParamsTxEt);
                mEt[i].setMinEms(30);
                mEt[i].setPadding(padding, padding, padding, padding);
                mEt[i].setSingleLine(false);
                mEt[i].setTextColor(mRowItem.getAlItem().get(i).getTextColor());
                mEt[i].setTypeface(mEt[i].getTypeface(), mRowItem.getAlItem().get(i).getTypeFace());
                mEt[i].setTextSize(fontSize);
                mEt[i].setTranslationY(2.0f);
                mEt[i].setVerticalScrollBarEnabled(true);
                // A copy of i that stays fixed is needed because the lambda and watcher capture it
                // while the loop variable keeps changing.
                int finalI = i;
                // Touching a field makes it the active column used by the calculator, speech
                // input, item properties and focus restoring; returning false lets the touch go on
                // to place the cursor and open the keyboard.
                mEt[finalI].setOnTouchListener((v, event) -> {
                    mMainViewModel.setColumn(finalI);
                    return false;
                });
                mEt[i].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The item-properties icon is shown only while the field just edited has
                        // text; every field has such a watcher, so the last changed field decides.
                        if (s.length() > 0) {
                            mBinding.ivItemProp.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.ivItemProp.setVisibility(View.GONE);
                        }
                    }
                });

                // The editor sits inside the TextInputLayout, and that layout is what the table
                // row holds next to the header.
                tvTilTxLayout[i].addView(mEt[i]);
                tableRow.addView(tvTilTxLayout[i], layoutParamsHeaderTil);
                tableRow.setGravity(Gravity.CENTER_VERTICAL);
                mBinding.tableLayout.addView(tableRow);
            }

            // The icon listeners are wired after the fields exist because several of them read mEt
            // and mRowItem.
            addListenerAddAttachment();
            addListenerDeleteDate();
            addListenerInfoAttachment();
            addListenerItemProperties();
            addListenerMicro();
            addListenerCalculator();
            addListenerSetDate();

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(title)
                    .setIcon(icon)
                    .setView(mView)
                    .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                        // Copies the dialog's state into mRowItem and writes it to the database;
                        // any exception is shown as a snackbar instead of crashing.
                        try {
                            // The reverse of the split on load: ["a", "b"] is stored as "a|b", and
                            // an empty list joins to an empty string.
                            mRowItem.setAttachment(TextUtils.join("|", mAlAttachment));
                            mRowItem.setDate(mDate);
                            mRowItem.setFkCategory(mMainViewModel.getCategory().getId());
                            mRowItem.setFkList(mList.getId());

                            // ADD_ROWITEM inserts the row unchecked; otherwise the loaded row is
                            // updated in place. In both cases each field's text is trimmed before
                            // it is stored.
                            if (action == Globals.ADD_ROWITEM) {
                                mRowItem.setCbState(false);
                                for (int j = 0; j < mAlColumnProp.size(); j++) {
                                    mRowItem.getAlItem().get(j).setValue(Objects.requireNonNull(mEt[j].getText()).toString().trim());
                                }

                                // The insert returns the new row id, which is kept on the row so
                                // that the reminder and the view model below use it.
                                mRowItem.setId(mDb.insertRowItem(mRowItem, mList, mMainViewModel.getPassword(), mDb.selectCategory(mMainViewModel.getCategory().getId()).getName()));
                            } else {
                                for (int j = 0; j < mAlColumnProp.size(); j++) {
                                    mRowItem.getAlItem().get(j).setValue(Objects.requireNonNull(mEt[j].getText()).toString().trim());
                                }

                                // The update receives the password and the category name, looked
                                // up from the view model's category id.
                                mDb.updateRowItem(mRowItem, mMainViewModel.getPassword(), mDb.selectCategory(mMainViewModel.getCategory().getId()).getName());
                            }

                            // Reminder handling follows the save so that a newly inserted row
                            // already has its id.
                            if (mDate != null) {
                                // From Android 12 exact alarms need a permission; when it is
                                // missing, or when notifications are disabled, a confirmation
                                // dialog offering the settings is shown under "ListRowItem" and no
                                // alarm is set in this pass. Only with both allowed is the
                                // reminder scheduled.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    AlarmManager alarmManager = (AlarmManager) requireContext().getSystemService(Context.ALARM_SERVICE);

                                    if (!alarmManager.canScheduleExactAlarms()) {
                                        Bundle args = new Bundle();
                                        args.putString("requestKey", "ListRowItem");
                                        args.putString("title", getString(R.string.lt_confirm_settings));
                                        args.putString("msg", getString(R.string.lt_info_allow_exact_alarms));
                                        args.putInt("action", Globals.SETTINGS_ALARM);

                                        DlgConfirmAction dlgConfirm = new DlgConfirmAction();
                                        dlgConfirm.setArguments(args);
                                        dlgConfirm.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
                                    } else if (!((NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                                        Bundle args = new Bundle();
                                        args.putString("requestKey", "ListRowItem");
                                        args.putString("title", getString(R.string.lt_confirm_settings));
                                        args.putString("msg", getString(R.string.lt_info_allow_notification));
                                        args.putInt("action", Globals.SETTINGS_NOTIFICATION);

                                        DlgConfirmAction dlgConfirm = new DlgConfirmAction();
                                        dlgConfirm.setArguments(args);
                                        dlgConfirm.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
                                    } else {
                                        mGlobals.handleAlarmAndNotification(mRowItem.getId(), mDate);
                                    }
                                } else {
                                    // Before Android 12 no exact-alarm permission is checked and
                                    // the reminder is scheduled at once.
                                    mGlobals.handleAlarmAndNotification(mRowItem.getId(), mDate);
                                }
                            } else {
                                // Without a date, a reminder the row had is cancelled with its notification.
                                mGlobals.handleAlarmAndNotification(mRowItem.getId(), null);
                            }

                            // The saved row id is put in the view model for whoever handles the
                            // "ListRowItem" result.
                            mMainViewModel.setRowItemId(mRowItem.getId());
                            // The dialog's own arguments go out as the result, so the receiver
                            // sees the same "action" this dialog was opened with.
                            requireActivity().getSupportFragmentManager().setFragmentResult("ListRowItem", requireArguments());
                        } catch (Exception ex) {
                            ((Main) requireActivity()).snackBar(ex);
                        }
                    })
                    .setNegativeButton(R.string.bt_cancel, (dialog, which) -> {
                        // Cancel only hides the keyboard; nothing is written, and style changes
                        // made to the row's items stay in memory only.
                        Globals.hideKeyboard(mDialog);
                    });

            // mDialog stays null when anything above threw, which onCreateView and onStart check.
            mDialog = builder.create();
        } catch (Exception ex) {
            ((Main) requireActivity()).snackBar(ex);
            // A dialog that could not be built is not shown; the fragment goes away.
            setShowsDialog(false);
            dismiss();
        }
        return mDialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so mView is already inflated
        // here. Returning it makes onViewCreated and getView() work on the same root the
        // AlertDialog shows. Without a dialog there is no view, and onViewCreated is skipped.
        return mDialog == null ? null : mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screenshot of the dialog's view is written to a file on every resume, named after this
        // class.
        Utils.takeScreenShotToFile(getActivity(), getView(), getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the field texts in column order, the attachment list and the date, so that
        // onViewCreated can put them back after the fragment is recreated.
        super.onSaveInstanceState(outState);

        ArrayList<String> alTempText = new ArrayList<>();
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            alTempText.add(Objects.requireNonNull(mEt[i].getText()).toString());
        }

        outState.putStringArrayList("SAVED1", alTempText);
        outState.putStringArrayList("SAVED2", mAlAttachment);

        if (mDate != null) {
            // putLong takes a primitive, so a null date is saved by leaving the key out.
            outState.putLong("SAVED3", mDate);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog that failed to build has no fields to focus.
        if (mDialog == null)
            return;

        // Shows the keyboard and puts the cursor at the end of the active column's field; that
        // column comes from the view model and can be left over from an earlier edit.
        Globals.showKeyboard(mDialog);
        mEt[mMainViewModel.getColumn()].requestFocus();
        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());

        // mAlContainsText is built in onViewCreated, which runs before onStart, so it is filled by
        // the time this reads it. A new row (action 15) starts with OK off until a field has text.
        if (requireArguments().getInt("action", 0) == Globals.ADD_ROWITEM) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mAlContainsText.contains(true));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onCreateDialog has rebuilt the fields from the database, so the saved texts overwrite
        // them here; index i assumes the list still has as many columns as when the state was
        // saved.
        if (savedInstanceState != null) {
            ArrayList<String> alTempText = savedInstanceState.getStringArrayList("SAVED1");

            for (int i = 0; i < Objects.requireNonNull(alTempText).size(); i++) {
                mEt[i].setText(alTempText.get(i));
            }

            // The restored list replaces the one loaded from the row before listAttachments draws
            // the thumbnails.
            mAlAttachment = savedInstanceState.getStringArrayList("SAVED2");

            // The saved date replaces the row's date; a missing key means no date was set or it
            // was removed.
            mDate = savedInstanceState.containsKey("SAVED3") ? savedInstanceState.getLong("SAVED3") : null;
            mBinding.tvDate.setText(Globals.formatDateToString(mDate));

            mEt[mMainViewModel.getColumn()].requestFocus();
            mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());
        }

        // The flags are built after any restore so they match the texts now in the fields; a
        // second watcher on each field keeps its flag current.
        mAlContainsText = new ArrayList<>();
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            mAlContainsText.add(Objects.requireNonNull(mEt[i].getText()).length() > 0);
            int finalI = i;
            mEt[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mEt[finalI].length() > 0) {
                        mAlContainsText.set(finalI, true);
                    } else {
                        mAlContainsText.set(finalI, false);
                    }

                    // This runs in edit mode too, so clearing every field disables OK there as
                    // well.
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mAlContainsText.contains(true));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Draws thumbnails for the attachments known at this point, loaded or restored.
        listAttachments();
    }

    private void addListenerAddAttachment() {
        // The picker intent comes from Globals; its result is handled by mActivityResultLauncher2.
        mBinding.ivAttachment.setOnClickListener(view -> mActivityResultLauncher2.launch(Globals.createIntentAddAttachment()));
    }

    /**
     * Handles speech input: the first recognized phrase goes into the active column, appended
     * after a space when the field already has text. Launchers are registered as field
     * initializers because registerForActivityResult must be called before the fragment is
     * started.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().isEmpty()) {
                            mEt[mMainViewModel.getColumn()].setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
                        } else {
                            mEt[mMainViewModel.getColumn()].append(" ".concat(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)));
                        }

                        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());
                    }
                }
            });

    /**
     * Handles the attachment picker: a new URI is added once to the list and shown as a thumbnail
     * that removes it again when tapped.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Uri uri = Objects.requireNonNull(data).getData();
                        if (uri != null) {
                            // Only the read and write grant bits of the result flags are kept, as
                            // takePersistableUriPermission expects; persisting the grant lets the
                            // saved URI be opened again after the app restarts.
                            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            requireActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);

                            mSelectedAttachment = uri.toString();
                            String mimeType = requireActivity().getContentResolver().getType(uri);

                            // A URI already in the list is ignored, so picking the same file twice
                            // adds no second thumbnail.
                            if (!mAlAttachment.contains(mSelectedAttachment)) {
                                mBinding.vgContainerAttachment.setVisibility(View.VISIBLE);
                                mAlAttachment.add(mSelectedAttachment);
                                ImageView imageView = new ImageView(getContext());

                                // Images get a Picasso thumbnail resized to the pixel sizes
                                // computed in onCreate, with wait and invalid-link drawables;
                                // other types get an icon chosen by MIME type.
                                if (mimeType != null && mimeType.startsWith("image/")) {
                                    Picasso.with(getContext()).load(uri).placeholder(R.drawable.ic_wait).error(R.drawable.ic_invalid_link).resize(Globals.THUMBNAIL_WIDTH_IN_PX, Globals.THUMBNAIL_HEIGHT_IN_PX).into(imageView);
                                } else {
                                    imageView.setImageResource(Globals.getMimeTypeImage(mimeType));
                                }

                                // the thumbnail removes its own attachment, not the latest selected one
                                final String attachment = mSelectedAttachment;
                                imageView.setTag(mSelectedAttachment);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setOnClickListener(v -> {
                                    mAlAttachment.remove(attachment);
                                    imageView.setVisibility(View.GONE);

                                    // The thumbnail strip is hidden once the last attachment is
                                    // removed.
                                    if (mAlAttachment.size() == 0) {
                                        mBinding.vgContainerAttachment.setVisibility(View.GONE);
                                    } else {
                                        mBinding.vgContainerAttachment.setVisibility(View.VISIBLE);
                                    }
                                });

                                // New thumbnails are appended after those drawn by
                                // listAttachments.
                                mBinding.vgContainerAttachment.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }
                }
            });

    private void addListenerCalculator() {
        mBinding.ivCalculator.setOnClickListener(v -> {
            // The calculator replies under "DlgManageRowItem", so its result reaches the listener
            // registered in onCreate.
            Bundle args = new Bundle();
            args.putString("requestKey", "DlgManageRowItem");
            args.putInt("action", Globals.CALCULATOR);

            DlgCalculator dlgCalculator = new DlgCalculator();
            dlgCalculator.setArguments(args);
            dlgCalculator.show(requireActivity().getSupportFragmentManager(), "DlgCalculator");
        });
    }

    private void addListenerDeleteDate() {
        mBinding.ivDelete.setOnClickListener(v -> {
            // Removing the date clears its text and sets the row's check state to true; on OK a
            // null date cancels the reminder.
            mDate = null;
            mRowItem.setCbState(true);
            mBinding.tvDate.setText("");
        });
    }

    private void addListenerInfoAttachment() {
        mBinding.ivInfo.setOnClickListener(v -> {
            try {
                // Playing the sound can throw IOException, in which case the snackbar is not
                // shown.
                Globals.play(requireContext(), "mp3/info.mp3");
                // The snackbar stays until its OK action is tapped and shows up to 15 lines of the
                // info text.
                Snackbar snackbar = Snackbar.make(mView, getString(R.string.lt_info_attachment), Snackbar.LENGTH_INDEFINITE);
                TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setMaxLines(15);
                snackbar.show();
                snackbar.setAction(getString(R.string.bt_ok), view -> snackbar.dismiss());
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void addListenerItemProperties() {
        mBinding.ivItemProp.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("requestKey", "DlgManageRowItem");
            args.putString("title", getString(R.string.lt_edit_item_properties));
            args.putInt("action", Globals.EDIT_ITEM_PROPERTIES);
            // The active column's item is placed in the view model; the properties dialog edits it
            // and replies with EDIT_ITEM_PROPERTIES.
            args.putInt("listId", mList.getId());

            mMainViewModel.setItem(mRowItem.getAlItem().get(mMainViewModel.getColumn()));

            DlgEditColumnItemProperties properties = new DlgEditColumnItemProperties();
            properties.setArguments(args);
            properties.show(requireActivity().getSupportFragmentManager(), "DlgEditColumnItemProperties");
        });
    }

    private void addListenerSetDate() {
        mBinding.tvDate.setOnClickListener(v -> {
            // With no date, or 0, the picker starts at the current time; mDate keeps that time
            // even if the picker is cancelled, so OK would then set a reminder for it.
            if (mDate == null || mDate == 0) {
                mDate = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
            }

            Bundle args = new Bundle();
            args.putLong("date", mDate);
            args.putString("requestKey", "DlgManageRowItem");
            args.putInt("action", Globals.DATE_TIME_PICKER);

            DlgDateTimePicker dtPickerDlg = new DlgDateTimePicker();
            dtPickerDlg.setArguments(args);
            dtPickerDlg.show(requireActivity().getSupportFragmentManager(), "DlgDateTimePicker");
        });
    }

    private void addListenerMicro() {
        if (mIsMicro) {
            mBinding.ivMicro.setOnClickListener(v -> {
                // Speech recognition uses the web-search language model and shows a prompt; the
                // result reaches mActivityResultLauncher1.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));

                mActivityResultLauncher1.launch(intent);
            });
        } else {
            // Without a recognizer the micro icon is hidden instead of getting a listener.
            mBinding.ivMicro.setVisibility(View.GONE);
        }
    }

    private void listAttachments() {
        // Draws one thumbnail per attachment; an empty list hides the strip.
        if (mAlAttachment.size() > 0) {
            for (int i = 0; i < mAlAttachment.size(); i++) {
                // The MIME type is read from the content resolver and can be null, for example
                // when the URI no longer resolves; a null type goes to getMimeTypeImage as is.
                String mimeType = requireContext().getContentResolver().getType(Uri.parse(mAlAttachment.get(i)));

                final ImageView imageView = new ImageView(getContext());

                if (mimeType != null && mimeType.startsWith("image/")) {
                    Uri uri = Uri.parse(mAlAttachment.get(i));
                    Picasso.with(getContext()).load(uri).placeholder(R.drawable.ic_wait).error(R.drawable.ic_invalid_link).resize(Globals.THUMBNAIL_WIDTH_IN_PX, Globals.THUMBNAIL_HEIGHT_IN_PX).into(imageView);
                } else {
                    imageView.setImageResource(Globals.getMimeTypeImage(mimeType));
                }

                // removed by value, indices shift once another attachment is removed
                final String attachment = mAlAttachment.get(i);
                imageView.setOnClickListener(v -> {
                    mAlAttachment.remove(attachment);
                    imageView.setVisibility(View.GONE);
                    if (mAlAttachment.size() == 0) {
                        mBinding.vgContainerAttachment.setVisibility(View.GONE);
                    } else {
                        mBinding.vgContainerAttachment.setVisibility(View.VISIBLE);
                    }
                });

                // Inserting at index i keeps the thumbnails in the same order as mAlAttachment.
                mBinding.vgContainerAttachment.addView(imageView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            mBinding.vgContainerAttachment.setVisibility(View.GONE);
        }
    }
}
