/*
 * Lets the user set text color, bold/italic style and underline for one of three targets, chosen
 * by the "action" argument: the view model's current item, its current child item, or the current
 * column's properties loaded from the database. onCreate obtains the shared MainViewModel before
 * onCreateDialog reads the target from it. The dialog copies the target's current values into
 * three checkboxes and a color spinner. On OK it writes the chosen values back, to the view model
 * for an item or child item and to the database for a column. It then posts the arguments bundle
 * as a fragment result under "requestKey".
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgEditColumnItemPropertiesBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class DlgEditColumnItemProperties extends DialogFragment {
    /**
     * Color last picked in the spinner; the selection listener sets it, including for the
     * programmatic preselection below, and the OK handler reads its int value.
     */
    private TColor mSelectedColor;
    private AlertDialog mDialog;
    private TColumnProp mColumnProp;
    private MainViewModel mMainViewModel;
    private TItem mItem;
    private TChildItem mChildItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this dialog gets the same MainViewModel instance the activity
        // and its other fragments use; the item and child item are read from it and written back
        // to it.
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        DlgEditColumnItemPropertiesBinding mBinding = DlgEditColumnItemPropertiesBinding.inflate(LayoutInflater.from(getContext()));

        final DatabaseHandler dbh = DatabaseHandler.getInstance(requireContext());
        // A mutable holder is needed because the positive-button lambda changes this value, and
        // lambdas may only capture effectively final locals.
        final AtomicInteger bold_italic_mode = new AtomicInteger();
        boolean underline_mode = false;
        // These defaults (black, normal style, no underline) stay in place when action matches
        // none of the three cases.
        int current_color = Color.BLACK;

        final int listId = requireArguments().getInt("listId", 0);
        final int action = requireArguments().getInt("action", 0);

        // Each checkbox label is drawn in the style it controls, so the boxes preview their own
        // effect.
        mBinding.cbBold.setTypeface(mBinding.cbBold.getTypeface(), Typeface.BOLD);
        mBinding.cbItalic.setTypeface(mBinding.cbItalic.getTypeface(), Typeface.ITALIC);
        mBinding.cbUnderline.getPaint().setUnderlineText(true);

        // action codes: 42 = item, 39 = child item, 40 = column
        switch (action) {
            case Globals.EDIT_ITEM_PROPERTIES:
                mItem = mMainViewModel.getItem();
                current_color = mItem.getTextColor();
                bold_italic_mode.set(mItem.getTypeFace());
                underline_mode = mItem.isUnderline();
                // The apply-to-child-item option only takes part in the column update, so it is
                // hidden for items and child items.
                mBinding.cbApplyToChilditem.setVisibility(View.GONE);
                break;
            case Globals.EDIT_CHILDITEM_PROPERTIES:
                mChildItem = mMainViewModel.getChildItem();
                current_color = mChildItem.getTextColor();
                bold_italic_mode.set(mChildItem.getTypeFace());
                underline_mode = mChildItem.isUnderline();
                mBinding.cbApplyToChilditem.setVisibility(View.GONE);
                break;
            case Globals.EDIT_COLUMN_PROPERTIES:
                // The list is indexed by the view model's column position, so its order must match
                // the column order; for example, column 2 takes the third entry.
                List<TColumnProp> mColumnPropList = dbh.selectListOfColumnProp(mMainViewModel.getListId());
                mColumnProp = mColumnPropList.get(mMainViewModel.getColumn());
                current_color = mColumnProp.getTextColor();
                bold_italic_mode.set(mColumnProp.getTypeFace());
                underline_mode = mColumnProp.isUnderline();
                mBinding.cbApplyToChilditem.setChecked(mColumnProp.isApplyToChildItem());
                break;
        }

        // The style code follows Typeface.
        switch (bold_italic_mode.get()) {
            case Typeface.BOLD_ITALIC:
                mBinding.cbBold.setChecked(true);
                mBinding.cbItalic.setChecked(true);
                break;
            case Typeface.ITALIC:
                mBinding.cbBold.setChecked(false);
                mBinding.cbItalic.setChecked(true);
                break;
            case Typeface.BOLD:
                mBinding.cbBold.setChecked(true);
                mBinding.cbItalic.setChecked(false);
                break;
            default:
                mBinding.cbBold.setChecked(false);
                mBinding.cbItalic.setChecked(false);
        }

        // Only ever checks the box here; nothing in this method unchecks it.
        if (underline_mode)
            mBinding.cbUnderline.setChecked(true);

        final ArrayList<TColor> mAlColor = new TColor().getAlColor(requireContext());
        AdapterColor mAdapterColor = new AdapterColor(requireContext(), R.layout.spinner_row, mAlColor);
        mBinding.spinnerColor.setAdapter(mAdapterColor);

        mBinding.spinnerColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedColor = (TColor) parent.getItemAtPosition(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Preselects the first palette entry whose int equals the target's color; if none matches,
        // no selection is made here.
        for (int x = 0; x < mAlColor.size(); x++) {
            if (mAlColor.get(x).getColorInt() == current_color) {
                mBinding.spinnerColor.setSelection(x, true);
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(requireArguments().getString("title"))
                .setIcon(R.drawable.ic_edit)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.bt_ok, (dialog, whichButton) -> {
                    // Rebuilds the style from the boxes: both checked gives BOLD_ITALIC, only
                    // italic gives ITALIC, neither leaves NORMAL.
                    bold_italic_mode.set(Typeface.NORMAL);
                    if (mBinding.cbBold.isChecked() && mBinding.cbItalic.isChecked())
                        bold_italic_mode.set(Typeface.BOLD_ITALIC);
                    else if (mBinding.cbBold.isChecked())
                        bold_italic_mode.set(Typeface.BOLD);
                    else if (mBinding.cbItalic.isChecked())
                        bold_italic_mode.set(Typeface.ITALIC);
                    switch (action) {
                        case Globals.EDIT_COLUMN_PROPERTIES:
                            mColumnProp.setApplyToChildItem(mBinding.cbApplyToChilditem.isChecked());
                            mColumnProp.setTextColor(mSelectedColor.getColorInt());
                            mColumnProp.setTypeFace(bold_italic_mode.get());
                            mColumnProp.setUnderline(mBinding.cbUnderline.isChecked());
                            // The column's own properties are saved first, then the same color,
                            // style and underline are passed for all items of that column in
                            // listId, along with the apply-to-child-item flag.
                            dbh.updateColumnProp(mColumnProp);
                            dbh.updateAllItemPropInColumn(listId, mMainViewModel.getColumn(),
                                    mSelectedColor.getColorInt(),
                                    bold_italic_mode.get(), mBinding.cbUnderline.isChecked(),
                                    mBinding.cbApplyToChilditem.isChecked());
                            // The unchanged arguments bundle is returned as the result, so the
                            // listener registered under requestKey receives listId and action
                            // back; requireNonNull throws if no requestKey was passed.
                            requireActivity().getSupportFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")), requireArguments());
                            break;
                        case Globals.EDIT_ITEM_PROPERTIES:
                            mItem.setTextColor(mSelectedColor.getColorInt());
                            mItem.setTypeFace(bold_italic_mode.get());
                            mItem.setUnderline(mBinding.cbUnderline.isChecked());
                            // The edited item is stored back in the shared view model, which is
                            // where a result listener can read it.
                            mMainViewModel.setItem(mItem);
                            requireActivity().getSupportFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")) , requireArguments());
                            break;
                        case Globals.EDIT_CHILDITEM_PROPERTIES:
                            mChildItem.setTextColor(mSelectedColor.getColorInt());
                            mChildItem.setTypeFace(bold_italic_mode.get());
                            mChildItem.setUnderline(mBinding.cbUnderline.isChecked());
                            mMainViewModel.setChildItem(mChildItem);
                            requireActivity().getSupportFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")) , requireArguments());
                            break;
                    }
                })
                .setNegativeButton(R.string.bt_cancel, (dialog, whichButton) -> Globals.hideKeyboard(mDialog));
        mDialog = builder.create();
        // Keyboard handling is attached to the dialog before it is returned and shown.
        Globals.showKeyboard(mDialog);
        return mDialog;
    }
}
