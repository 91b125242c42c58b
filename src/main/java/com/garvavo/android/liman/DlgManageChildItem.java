/*
 * Shows a dialog that adds or edits one child row of the current list, with one text field per
 * column built from the list's column properties. The column index held in MainViewModel ties the
 * helpers together: touching a field records its index, and the calculator, speech, barcode and
 * style-properties results are all written into the field at that index. The fragment-result
 * listener is registered in onCreate, the fields are built in onCreateDialog, and the OK watchers
 * are attached in onViewCreated, after any saved text has been restored. On OK, every column's
 * trimmed text is inserted as a new row or updated in the database, and the arguments bundle is
 * sent back under the "ListRowItem" key. A rating chooser is offered only when the list has a
 * single column.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvavo.android.liman.databinding.DlgManageChilditemBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Objects;

public class DlgManageChildItem extends DialogFragment {
    /**
     * Read from the "action" argument, or -1 if it is missing; only Globals.ADD_CHILD_ITEM takes
     * the insert path on OK, and any other value takes the update path.
     */
    private int mAction;
    /**
     * One item per column, where list index i is column number i; it is either built fresh from
     * the column properties or taken from the view model when editing.
     */
    private ArrayList<TChildItem> mAlChildItem;
    private ArrayList<TColumnProp> mAlColumnProp;
    /**
     * One flag per field telling whether that field holds text; OK is enabled while any flag is
     * true.
     */
    private ArrayList<Boolean> mAlContainsText;
    private DlgManageChilditemBinding mBinding;
    private DatabaseHandler mDb;
    /**
     * Stays null when building the dialog failed, and onCreateView, onStart and onStop check for
     * that before touching it.
     */
    private AlertDialog mDialog;
    /**
     * Indexed by column number, so mMainViewModel.getColumn() must be a valid index into it
     * wherever a result is written back.
     */
    private TextInputEditText[] mEt;
    private boolean mIsMicro;
    private TList mList;
    private MainViewModel mMainViewModel;
    /**
     * Null for no rating, "0", "1" or "2" for bad, neutral and good, or the star value plus 10 as
     * a string, so 3.5 stars is stored as "13.5".
     */
    private String mRating;
    /**
     * Both launchers are created as field initializers so they are registered while the fragment
     * is being created, which androidx requires before the fragment reaches STARTED.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Uses only the first recognition result. If the field already has text, the
                    // result is appended after a space. The cursor then moves to the end.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().isEmpty()) {
                            mEt[mMainViewModel.getColumn()].setText(Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));//get first result
                        } else {
                            mEt[mMainViewModel.getColumn()].append(" " + Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));//append
                        }

                        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());
                    }
                }
            });
    /**
     * Receives the barcode scanner's result, looks the code up over HTTP and writes the product
     * name into the current field.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The launcher carries no request code, so IntentIntegrator's own REQUEST_CODE
                    // is passed in to make its request-code check match and the result get parsed.
                    IntentResult intentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result.getData());
                    if (intentResult != null) {
                        String upc = intentResult.getContents();
                        if (upc != null) {
                            // Each scan has its own queue, stopped once its answer has come.
                            RequestQueue queue = Volley.newRequestQueue(requireContext());

                            // The scanned code is appended as is to the fixed lookup prefix.
                            String url=Globals.URL_UPC+ upc;
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Takes the second line of the response and keeps the
                                            // text from its second character up to the next double
                                            // quote. For example, "Milk 1L","x" gives Milk 1L. A
                                            // value of a single space, or an answer without such a
                                            // line, means no product was found.
                                            queue.stop();
                                            String[] lines=response.split("\n");
                                            // The quote search starts at index 1, which skips the
                                            // opening quote at index 0 and finds the closing one.
                                            int end=lines.length > 1 ? lines[1].indexOf("\"",1) : -1;
                                            String val=end < 0 ? " " : lines[1].substring(1,end);
                                            if (!val.equals(" ")){
                                                if (Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().isEmpty() ) {
                                                    mEt[mMainViewModel.getColumn()].setText(val);
                                                    } else {
                                                    // Existing text gets a separating space before the
                                                    // product name, just as the speech and calculator
                                                    // results do.
                                                    mEt[mMainViewModel.getColumn()].append(" ");
                                                    mEt[mMainViewModel.getColumn()].append(val);
                                                }
                                            }else if (getActivity() != null){
                                                // The dialog may have been closed before the answer came.
                                                ((Main) getActivity()).snackBarInfo(getString(R.string.lt_no_results));
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                  queue.stop();
                                  // On a network or server error, the error's text replaces the
                                  // field's content, so the user sees why the lookup failed.
                                  mEt[mMainViewModel.getColumn()].setText(error.toString());

                                }
                            });

                            queue.add(stringRequest);
                        } else {
                            ((Main) requireActivity()).snackBar(new Exception(getString(R.string.lt_error_url_result)));
                        }
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both database handle and view model are obtained here, before onCreateDialog uses them
        // to load the list and its columns.
        mDb = DatabaseHandler.getInstance(getContext());
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // Decides once whether the microphone icon is wired up or hidden in addMicroListener.
        mIsMicro = SpeechRecognizer.isRecognitionAvailable(requireContext());

        // Listen the results of DlgCalculator and DlgEditColumnItemProperties
        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener("DlgManageChildItem", this,
                        (requestKey, bundle) -> {

                            switch (bundle.getInt("action")) {

                                case Globals.CALCULATOR: // send by DlgCalculator

                                    // An empty or missing calculator result leaves the field
                                    // unchanged.
                                    String result = bundle.getString("result");

                                    if (result != null && !result.isEmpty()) {
                                        if (Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString().isEmpty()) {
                                            mEt[mMainViewModel.getColumn()].setText(result);
                                        } else {
                                            // For example, a field holding "Total" and a result of
                                            // "42" becomes "Total 42".
                                            mEt[mMainViewModel.getColumn()].setText(Objects.requireNonNull(mEt[mMainViewModel.getColumn()].getText()).toString() + " " + result);
                                        }

                                        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());

                                    }
                                    break;

                                case Globals.EDIT_CHILDITEM_PROPERTIES:   // send by DlgEditColumnItemProperties

                                    // The properties dialog works on the item put into the view
                                    // model in addListenerChildItemProperties; its colour,
                                    // typeface style and underline are copied back into this
                                    // column's item so they are saved on OK.
                                    mAlChildItem.get(mMainViewModel.getColumn()).setTextColor(mMainViewModel.getChildItem().getTextColor());
                                    mAlChildItem.get(mMainViewModel.getColumn()).setTypeFace(mMainViewModel.getChildItem().getTypeFace());
                                    mAlChildItem.get(mMainViewModel.getColumn()).setUnderline(mMainViewModel.getChildItem().isUnderline());

                                    mEt[mMainViewModel.getColumn()].setTextColor(mMainViewModel.getChildItem().getTextColor());
                                    // A null family with a style gives the default typeface in
                                    // that style, replacing any previous bold or italic.
                                    mEt[mMainViewModel.getColumn()].setTypeface(null, mMainViewModel.getChildItem().getTypeFace());
                                    mEt[mMainViewModel.getColumn()].getPaint().setUnderlineText(mMainViewModel.getChildItem().isUnderline());

                                    mEt[mMainViewModel.getColumn()].requestFocus();
                                    mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());

                                    break;
                            }


                        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog builder adopts the root view through
        // setView.
        mBinding = DlgManageChilditemBinding.inflate(LayoutInflater.from(getContext()));

        try {
            mList = mDb.selectListWithId(mMainViewModel.getListId());
            mAction = requireArguments().getInt("action", -1);
            String password = requireArguments().getString("password");
            // The number of column properties fixes the number of fields, items and rows built
            // below.
            mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());

            String title;
            int iconId;

            // A null item list in the view model means a new row, whose items start with each
            // column's default style and no value.
            if (mMainViewModel.getAlChildItem() == null) {
                mAlChildItem = new ArrayList<>();

                for (int i = 0; i < mAlColumnProp.size(); i++) {
                    TChildItem childItem = new TChildItem();
                    childItem.setColumnNumber(i);

                    childItem.setTextColor(mAlColumnProp.get(i).getTextColor());
                    childItem.setTypeFace(mAlColumnProp.get(i).getTypeFace());
                    childItem.setUnderline(mAlColumnProp.get(i).isUnderline());

                    mAlChildItem.add(childItem);
                }

                title = getString(R.string.lt_add_child_item);
                iconId = R.drawable.ic_add;
            } else {
                mAlChildItem = mMainViewModel.getAlChildItem();

                title = getString(R.string.lt_edit_child_item);
                iconId = R.drawable.ic_edit;
            }

            // Labels, layouts and edit fields are parallel arrays with one slot per column.
            mEt = new TextInputEditText[mAlColumnProp.size()];

            TextInputLayout[] tl = new TextInputLayout[mAlColumnProp.size()];
            TextView[] tv = new TextView[mAlColumnProp.size()];

            int margin = getResources().getDimensionPixelSize(R.dimen.margin);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding);
            // A non-numeric font-size preference throws here and is caught by the outer catch,
            // which dismisses the dialog.
            int fontsize = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));

            // With width 0 and weights 0.25 and 0.75, the header label takes a quarter of the row
            // width and the input three quarters.
            TableRow.LayoutParams layoutParamsTvHeader = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f);
            TableRow.LayoutParams layoutParamsTil = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.75f);
            layoutParamsTvHeader.setMargins(margin, margin, margin, margin);
            layoutParamsTil.setMargins(margin, margin, margin, margin);
            LinearLayout.LayoutParams layoutParamsEt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsEt.setMargins(margin, margin, margin, margin);

            for (int i = 0; i < mAlColumnProp.size(); i++) {
                TableRow tr = new TableRow(getContext());
                if (mAlColumnProp.get(0).getHeader() != null) {

                    tv[i] = new TextView(getContext());
                    tv[i].setId(i);
                    tv[i].setGravity(Gravity.CENTER_VERTICAL);
                    tv[i].setText(mAlColumnProp.get(i).getHeader());
                    tv[i].setTextColor(Color.BLACK);
                    tv[i].setTextSize(fontsize);
                    tv[i].setPadding(padding, padding, padding, padding);
                    tr.addView(tv[i], layoutParamsTvHeader);
                }

                tl[i] = new TextInputLayout(requireContext());
                tl[i].setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_blue));
                tl[i].setHint(getString(R.string.lt_name));
                tl[i].setLayoutParams(layoutParamsTil);

                mEt[i] = new TextInputEditText(requireContext());

                // Only an edit pre-fills the fields; a new row starts with every field empty.
                if (mAction == Globals.EDIT_CHILD_ITEM) {
                    mEt[i].setText(mAlChildItem.get(i).getValue());
                }

                // The field's look comes from its child item, which for a new row was copied from
                // the column defaults above.
                mEt[i].getPaint().setUnderlineText(mAlChildItem.get(i).isUnderline());
                mEt[i].setBackgroundResource(R.color.blond);
                mEt[i].setGravity(Gravity.CENTER_VERTICAL);
                mEt[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEt[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                mEt[i].setMinEms(30);
                mEt[i].setPadding(padding, padding, padding, padding);
                mEt[i].setLayoutParams(layoutParamsEt);
                mEt[i].setSingleLine(false); // to accept new lines
                mEt[i].setTextColor(mAlChildItem.get(i).getTextColor());
                mEt[i].setTextSize(fontsize);
                mEt[i].setTranslationY(2F);
                mEt[i].setTypeface(mEt[i].getTypeface(), mAlChildItem.get(i).getTypeFace());
                mEt[i].setVerticalScrollBarEnabled(true);

                // to keep track of the position of et
                final int j = i;


                // Returning false lets the touch still reach the field for focus and cursor
                // placement; only the column index is recorded as a side effect.
                mEt[j].setOnTouchListener((v, event) -> {
                    mMainViewModel.setColumn(j);
                    return false;
                });

                mEt[j].addTextChangedListener(
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // There is a single properties icon, so it follows whichever field
                                // changed last: clearing any one field hides it even if others
                                // still hold text.
                                if (s.length() > 0)
                                    mBinding.ivChilditemProp.setVisibility(View.VISIBLE);
                                else {
                                    mBinding.ivChilditemProp.setVisibility(View.GONE);
                                }

                            }
                        });

                tl[j].addView(mEt[j]);
                tr.addView(tl[j], layoutParamsTil);
                tr.setGravity(Gravity.CENTER_VERTICAL);

                mBinding.tableLayout.addView(tr);
            }

            // Each helper icon is wired here; all of them act on the field at the view model's
            // current column.
            addListenerCalculator();

            addListenerChildItemProperties();

            addListenerMicro();

            addListenerScanner();

            // Runs inside the try, so a stored rating that cannot be parsed as a number also ends
            // in the catch below.
            setRating();

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(title)
                    .setIcon(iconId)
                    .setView(mBinding.getRoot())
                    .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                        try

                        {
                            if (mAction == Globals.ADD_CHILD_ITEM) { // Add
                                // All columns of the new row share one row number one above the
                                // highest stored for this row item, so a highest value of 4 gives
                                // 5.
                                int lastRowNumber = mDb.selectMaxRowNumberFromChildItem(mMainViewModel.getRowItemId()) + 1;
                                for (int i = 0; i < mAlColumnProp.size(); i++) {
                                    mAlChildItem.get(i).setColumnNumber(i);
                                    mAlChildItem.get(i).setRating(mRating);
                                    mAlChildItem.get(i).setRowNumber(lastRowNumber);  // last value +1
                                    // Text is trimmed before saving, so a field holding only
                                    // spaces is stored as an empty value.
                                    mAlChildItem.get(i).setValue(Objects.requireNonNull(mEt[i].getText()).toString().trim());
                                    mAlChildItem.get(i).setFkRowItem(mMainViewModel.getRowItemId());
                                }

                                // add new ChildItem
                                mDb.insertChildItem(mAlChildItem, password);
                            } else { // Edit
                                // Only rating and value are updated here; colour, typeface and
                                // underline were already set on the items by the properties
                                // result.
                                for (int i = 0; i < mAlColumnProp.size(); i++) {
                                    mAlChildItem.get(i).setRating(mRating);
                                    mAlChildItem.get(i).setValue(Objects.requireNonNull(mEt[i].getText()).toString().trim());
                                }

                                mDb.updateChildItem(mAlChildItem, password);
                            }

                            // send result to the "ListRowItem" listener
                            requireActivity().getSupportFragmentManager().setFragmentResult("ListRowItem", requireArguments());
                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    })
                    .setNegativeButton(R.string.bt_cancel, (dialog, which) -> {
                    });

            mDialog = builder.create();
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
            // A dialog that could not be built is not shown; the fragment goes away.
            setShowsDialog(false);
            dismiss();
        }
        // When the build failed, setShowsDialog(false) means the fragment does not show this
        // value.
        return mDialog;
    }

    /**
     * Returning the dialog's root lets onViewCreated run and makes getView() return it. Without a
     * dialog there is no view, and onViewCreated is skipped.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mDialog == null ? null : mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the class's simple name to label the capture of the current view.
        Utils.takeScreenShotToFile(getActivity(), getView(), getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ArrayList<String> alString = new ArrayList<>();

        // Texts are saved in column order so onViewCreated can restore them by index.
        for (int i = 0; i < mAlColumnProp.size(); i++)
            alString.add(Objects.requireNonNull(mEt[i].getText()).toString());

        outState.putStringArrayList("SAVED1", alString);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog == null)
            return;
        // Opens the soft keyboard for the dialog's window and then puts the cursor at the end of
        // the field for the current column.
        Globals.showKeyboard(mDialog);

        // Relies on the view model's column index being within this list's column count.
        mEt[mMainViewModel.getColumn()].requestFocus();
        mEt[mMainViewModel.getColumn()].setSelection(mEt[mMainViewModel.getColumn()].length());

        // A new child row (action 12) starts with OK off until a field has text.
        if (mAction == Globals.ADD_CHILD_ITEM)
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mAlContainsText.contains(true));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard again when the dialog stops; it is skipped when no dialog was built.
        if (mDialog != null)
            Globals.hideKeyboard(mDialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved texts are restored before the OK watchers are attached, so the flags computed
        // below already reflect them.
        if (savedInstanceState != null) {
            ArrayList<String> alString = savedInstanceState.getStringArrayList("SAVED1");

            for (int i = 0; i < Objects.requireNonNull(alString).size(); i++)
                mEt[i].setText(alString.get(i));
        }

        // Enable the OK button while any field contains text
        mAlContainsText = new ArrayList<>();
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            // For example, fields holding "" and "a" give flags false and true, which keeps OK
            // enabled.
            mAlContainsText.add(Objects.requireNonNull(mEt[i].getText()).length() > 0);

            final int j = i;

            mEt[i].addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // This also runs during an edit, so clearing every field of an
                            // existing row disables OK there too.
                            if (mEt[j].length() > 0)
                                mAlContainsText.set(j, true);
                            else {
                                mAlContainsText.set(j, false);
                            }
                            // Assumes the dialog exists, which holds because onCreateView returns
                            // no view, and this method is skipped, when mDialog is null.
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mAlContainsText.contains(true));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

        }
    }

    // CALCULATOR
    private void addListenerCalculator() {
        mBinding.ivCalculator.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", "DlgManageChildItem");  // needed to send back the total
            bundle.putInt("action", Globals.CALCULATOR);
            // The calculator answers through the activity's fragment manager using the request key
            // put in the bundle, and the result handler in onCreate then adds the total to the
            // current field.
            DialogFragment dlgCalculator = new DlgCalculator();
            dlgCalculator.setArguments(bundle);
            dlgCalculator.show(requireActivity().getSupportFragmentManager(), "DlgCalculator");
        });
    }

    // CHILD ITEM PROPERTIES
    private void addListenerChildItemProperties() {
        mBinding.ivChilditemProp.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", "DlgManageChildItem");  // needed to send back the properties
            bundle.putString("title", getString(R.string.lt_edit_childitem_properties));
            bundle.putInt("action", Globals.EDIT_CHILDITEM_PROPERTIES);
            // The list id travels along with the request key, title and action in the arguments
            // bundle.
            bundle.putInt("listId", mList.getId());

            // Hands the current column's item to the properties dialog through the view model; the
            // result handler in onCreate reads it back from there.
            mMainViewModel.setChildItem(mAlChildItem.get(mMainViewModel.getColumn()));
            DialogFragment dlgEditColumnItemProperties = new DlgEditColumnItemProperties();
            dlgEditColumnItemProperties.setArguments(bundle);
            dlgEditColumnItemProperties.show(requireActivity().getSupportFragmentManager(), "DlgEditColumnItemProperties");
        });
    }

    // Add Micro
    private void addListenerMicro() {
        // Without a speech recognizer the microphone icon is hidden and has no listener.
        if (mIsMicro) {
            mBinding.ivMicro.setOnClickListener(view -> {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The web-search model suits short free-form phrases; the answer arrives in
                // mActivityResultLauncher1, which appends only the first match.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
                mActivityResultLauncher1.launch(intent);
            });
        } else
            mBinding.ivMicro.setVisibility(View.GONE);
    }

    // BARCODE SCANNER
    private void addListenerScanner() {
        mBinding.ivScanner.setOnClickListener(view -> {
            // The integrator only builds the scan intent, and the launcher delivers the result to
            // mActivityResultLauncher2 instead of an onActivityResult override.
            IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
            mActivityResultLauncher2.launch(intentIntegrator.createScanIntent());
        });
    }


    // RATING
    private void setRating() {
        // The rating applies to the whole row and is read from the first item only, so it is
        // offered just for single-column lists; otherwise the group is hidden and mRating stays
        // null.
        if (mAlColumnProp.size() == 1) {
            mBinding.ratingBar.setEnabled(false);
            // The bar's value is offset by 10 when stored, which keeps star ratings apart from the
            // "0", "1" and "2" choices, so 2.5 stars becomes "12.5".
            mBinding.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> mRating = Float.toString(rating + 10f));

            // Choosing any of the plain options unchecks the star choice and locks the bar, then
            // maps the checked option to its stored value.
            mBinding.rg.setOnCheckedChangeListener((radioGroup, i) -> {
                mBinding.rbStar.setChecked(false);
                mBinding.ratingBar.setEnabled(false);

                if (mBinding.rbBad.isChecked()) {
                    mBinding.rbBad.setChecked(true);
                    mRating = "0";
                } else if (mBinding.rbNeutral.isChecked()) {
                    mBinding.rbNeutral.setChecked(true);
                    mRating = "1";
                } else if (mBinding.rbGood.isChecked()) {
                    mBinding.rbGood.setChecked(true);
                    mRating = "2";
                } else if (mBinding.rbNone.isChecked()) {
                    mBinding.rbNone.setChecked(true);
                    mRating = null;
                } else if (mBinding.rbStar.isChecked()) {
                    mBinding.rbStar.setChecked(true);
                    mRating = null;
                }
            });

            // Picking stars clears the other options and unlocks the bar; mRating keeps its old
            // value until the bar itself changes.
            mBinding.rbStar.setOnClickListener(view -> {
                mBinding.rbNone.setChecked(false);
                mBinding.rbBad.setChecked(false);
                mBinding.rbNeutral.setChecked(false);
                mBinding.rbGood.setChecked(false);

                mBinding.rbStar.setChecked(true);
                mBinding.ratingBar.setEnabled(true);
            });

            if (mAlChildItem == null || mAlChildItem.get(0).getRating() == null) {
                mBinding.rbNone.setChecked(true);
            } else {
                mRating = mAlChildItem.get(0).getRating();

                // Values "0" to "2" select a plain option; anything else is taken as an offset
                // star value, so "13.5" shows 3.5 stars.
                switch (mRating) {
                    case "0":
                        mBinding.rbBad.setChecked(true);
                        break;

                    case "1":
                        mBinding.rbNeutral.setChecked(true);
                        break;

                    case "2":
                        mBinding.rbGood.setChecked(true);
                        break;

                    default:
                        mBinding.rbStar.setChecked(true);
                        mBinding.ratingBar.setEnabled(true);
                        mBinding.ratingBar.setRating(Float.parseFloat(mRating) - 10f);
                        break;
                }
            }
        } else  // more than one column
            mBinding.rg.setVisibility(View.GONE);
    }


}
