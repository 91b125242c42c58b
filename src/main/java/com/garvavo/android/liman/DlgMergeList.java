/*
 * Asks the user to pick a target list for merging the list whose id arrives in the "listId"
 * argument, and runs the merge when OK is pressed. onCreateDialog loads the source list, fills a
 * spinner with the names of suitable targets and builds the dialog. The spinner listener records
 * the chosen name and enables OK, and onStart keeps OK disabled until a name has been chosen. On
 * OK the id returned by the merge goes into the activity's MainViewModel, and a "ListMain"
 * fragment result with action MERGE_LIST is posted. Errors at either stage are shown through the
 * activity's snackBar.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgMergeMoveListBinding;

import java.util.ArrayList;

public class DlgMergeList extends DialogFragment {

    private DlgMergeMoveListBinding mBinding;
    private TList mSrcTList;
    private AlertDialog mDialog;
    private String mSelectedList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DlgMergeMoveListBinding.inflate(LayoutInflater.from(getContext()));
        try {
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(getContext());
            int listId = requireArguments().getInt("listId", -1);
            mSrcTList = databaseHandler.selectListWithId(listId);

            ArrayList<TList> alList = databaseHandler.selectListOfList();
            // String.compareTo orders by character code, so the spinner lists names
            // case-sensitively: "Zoo" sorts before "apple".
            alList.sort((list1, list2) -> list1.getName().compareTo(list2.getName()));

            // Merge targets: other editable, unprotected lists with at least as many columns as the source
            ArrayList<String> spinnerItemsList = new ArrayList<>();
            int nListSize = alList.size();
            for (int i = 0; i < nListSize; i++) {
                // Example: if the source has 3 column properties, a candidate with 4 qualifies and
                // one with 2 is skipped, and a list with a password set is skipped whatever its
                // columns.
                if ((alList.get(i).getId() != listId) &&
                        (databaseHandler.selectListOfColumnProp(alList.get(i).getId()).size() >=
                                databaseHandler.selectListOfColumnProp(mSrcTList.getId()).size()) &&
                        alList.get(i).getEditable() &&
                        (alList.get(i).getPassword() == null)) {
                    spinnerItemsList.add(alList.get(i).getName());
                }
            }

            ArrayAdapter<String> aaListNames = new ArrayAdapter<>(requireContext(), R.layout.spinner_row, R.id.tv_value, spinnerItemsList);
            mBinding.spinnerCategory.setAdapter(aaListNames);
            mBinding.spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The target is kept by its name, not its id, and that name is what mergeList
                    // receives.
                    mSelectedList = parent.getItemAtPosition(position).toString();
                    // If no list qualifies, the spinner has nothing to select and OK stays
                    // disabled from onStart.
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.lt_merge_list_to, mSrcTList.getName()))
                    .setIcon(R.drawable.ic_merge)
                    .setView(mBinding.getRoot())
                    .setPositiveButton(R.string.bt_ok, (dialog, which) -> {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action", Globals.MERGE_LIST);

                            // The returned id is put into the view model before the result is
                            // posted, so it is already there when the ListMain result is
                            // delivered; the bundle itself carries only the action.
                            int nNewListID = databaseHandler.mergeList(mSrcTList.getId(), mSelectedList);
                            MainViewModel vm = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
                            vm.setListId(nNewListID);

                            requireActivity().getSupportFragmentManager().setFragmentResult("ListMain", bundle);
                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    })
                    .setNegativeButton(getString(R.string.bt_cancel), (dialog, which) -> {
                    });
            mDialog = builder.create();
        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
            // A dialog that could not be built is not shown; the fragment goes away.
            setShowsDialog(false);
            dismiss();
        }
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captures the dialog's content view to a file named after this class each time the dialog
        // resumes.
        Utils.takeScreenShotToFile(getActivity(), mBinding.getRoot(), this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's buttons exist only once it is shown, which happens in super.onStart(). A
        // selection made before the dialog stopped is kept, and the spinner does not report it
        // again.
        if (mDialog != null)
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mSelectedList != null);
    }
}
