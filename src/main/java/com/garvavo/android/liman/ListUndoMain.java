/*
 * Shows the rows supplied by AdapterListUndoMain and acts on the rows the user has selected there.
 * Undo passes each selected entry to mDb.undoList at once. Permanent delete first opens
 * DlgConfirmAction under the request key "ListUndoMain", and the listener set up in onCreate then
 * calls mDb.deleteList for each selected id. After either action, populateList rebuilds the
 * adapter, refreshes the menu and puts the new row count in the title. When the fragment detaches,
 * it posts an UNDO result to "ListRowItem".
 */
package com.garvavo.android.liman;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.garvavo.android.liman.databinding.ListUndoMainBinding;

import java.util.Objects;

// undo list removed from main list
public class ListUndoMain extends Fragment {
    private AdapterListUndoMain mAdapter;

    private ListUndoMainBinding mBinding;

    private DatabaseHandler mDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mDb = DatabaseHandler.getInstance(getContext());

        // The listener uses the activity's fragment manager and the key "ListUndoMain", the same
        // manager and key that onOptionsItemSelected gives to DlgConfirmAction, so the dialog's
        // result arrives here; passing this as owner ties the listener to this fragment's
        // lifecycle.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("ListUndoMain", this, (requestKey, bundle) -> {
            try {
                int action = bundle.getInt("action");
                if (action == Globals.REMOVE){

                    // remove selected lists and its data
                    for (int i = 0; i < mAdapter.getAlListDeleteUndo().size(); i++) {
                        // Each selected entry is deleted by its id, and populateList runs only
                        // once after the whole loop.
                        mDb.deleteList(mAdapter.getAlListDeleteUndo().get(i).getId(), false);
                    }

                    populateList();
                }
            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.list_undo_main, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = ListUndoMainBinding.inflate(getLayoutInflater(), container, false);

        try {
            mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            mAdapter = new AdapterListUndoMain(requireContext());
            mBinding.list.setAdapter(mAdapter);
            Globals.hideKeyboard(mBinding.getRoot());
        }catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        return mBinding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // notify ListRowItem to repopulate
        Bundle bundle = new Bundle();
        // Posted on every detach, whether or not anything was restored or deleted.
        bundle.putInt("action", Globals.UNDO);
        getParentFragmentManager().setFragmentResult("ListRowItem", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.delete_permanently) {
            Bundle bundle = new Bundle();
            // The dialog returns this key with its result, and the listener deletes only when the
            // returned action is REMOVE.
            bundle.putString("requestKey", "ListUndoMain");
            bundle.putString("title", getString(R.string.lt_delete_list, ""));
            bundle.putString("msg", getString(R.string.lt_confirm_remove));
            bundle.putInt("action", Globals.REMOVE);
            DlgConfirmAction dlgDeleteList = new DlgConfirmAction();
            dlgDeleteList.setArguments(bundle);
            dlgDeleteList.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");

        }else if (item.getItemId() == R.id.undo) {
            for (int i = 0; i < mAdapter.getAlListDeleteUndo().size(); i++) {
                // Unlike permanent delete, restoring runs at once with no confirmation.
                mDb.undoList(mAdapter.getAlListDeleteUndo().get(i));
            }
            populateList();

        }else if (item.getItemId() == R.id.top) {
            mBinding.list.scrollToPosition(0);

        }else if (item.getItemId() == R.id.bottom) {
            // The last index is the count minus one; this item is shown only when the count
            // exceeds MIN_LIST_THRESHOLD.
            mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);
        }



        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Delete and undo are visible only while the adapter reports an enabled selection;
        // populateList reruns this check through invalidateOptionsMenu.
        if (mAdapter.getEnableMenuItem()) {
            // list or files are selected
            menu.findItem(R.id.delete_permanently).setVisible(true);
            menu.findItem(R.id.undo).setVisible(true);
        } else {
            // no item is selected
            menu.findItem(R.id.delete_permanently).setVisible(false);
            menu.findItem(R.id.undo).setVisible(false);
        }

        if (mAdapter != null && mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {
            menu.findItem(R.id.bottom).setVisible(true);
            menu.findItem(R.id.top).setVisible(true);
        } else {
            menu.findItem(R.id.bottom).setVisible(false);
            menu.findItem(R.id.top).setVisible(false);
        }


        // scale down menu group font for better fit
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString spanString = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
            int end = spanString.length();
            // The span covers the whole title from 0 to its length at 0.8 times the normal size,
            // so a 6-character title gets a span over 0..6; a null title makes requireNonNull
            // throw.
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(spanString);
        }

        // take screenshot of this view
        Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
    }

    private void populateList() {
        // A fresh adapter replaces the old one, so the rows and the selection read by the menu
        // both come from the new instance.
        mAdapter = new AdapterListUndoMain(requireContext());
        mBinding.list.setAdapter(mAdapter);

        // Makes onPrepareOptionsMenu run again, so menu visibility follows the new adapter.
        requireActivity().invalidateOptionsMenu();

        // update window title
        Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_undo_list) + " [" + mAdapter.getItemCount() + "]");
    }
}
