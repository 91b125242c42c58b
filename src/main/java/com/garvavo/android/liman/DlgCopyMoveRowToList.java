package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvavo.android.liman.databinding.DlgCopyMoveRowToListBinding;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick another list to copy or move the current row into. The outcome is sent to
 * "ListRowItem" with the original arguments.
 */
public class DlgCopyMoveRowToList extends DialogFragment
{
    private ArrayList<String> mAlTargetList;
    private String mSelectedTargetList;
    private AlertDialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        /* Dialog layout ve spinner bağlama. */
        DlgCopyMoveRowToListBinding binding = DlgCopyMoveRowToListBinding.inflate(LayoutInflater.from(getContext()));
        ScrollView mScrollView = binding.getRoot();

        try
        {
            DatabaseHandler db = DatabaseHandler.getInstance(getContext());
            MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
            String title = "";

            /* Argumentlardan gelen parametreler alınır. */
            int action = requireArguments().getInt("action", -1);

            /*Parametrelere göre dialog başlığı ayarlanır.*/
            if (action == Globals.COPY_ROW_TO_LIST)
            {
                // Any action other than 25 or 53 leaves the title empty.
                title = getString(R.string.lt_copy_row_to_list);
            }
            else if (action == Globals.MOVE_ROW_TO_LIST)
            {
                title = getString(R.string.lt_move_row_to_list);
            }

            /* Taşıma yada kopyalamak durumunda olduğumuz liste */
            ArrayList<TList> alList = db.selectListOfUnsecuredLists();
            TList tList = db.selectListWithId(mainViewModel.getListId());
            mAlTargetList = new ArrayList<>();

            // Only unsecured lists are candidates, and the current list is skipped by id.
            for (int i = 0; i < alList.size(); i++)
            {
                /* Aktif olan listeyi kayıtlardan çıkartıyoruz. */
                if (alList.get(i).getId() != tList.getId())
                {
                    /* Taşınacak alan aktif listeden fazla veyahut aynı kolon sayısına sahip olmalı. */
                    int candidateListColumnCount = db.selectListOfColumnProp(alList.get(i).getId()).size();
                    int currentListColumnCount = db.selectListOfColumnProp(tList.getId()).size();

                    // The candidate list, whose count is held in candidateListColumnCount, needs at
                    // least as many columns as the current list. With a 3-column current list,
                    // candidates with 3 or 4 columns qualify and one with 2 does not. Read-only
                    // lists and lists with a password are also left out.
                    if (candidateListColumnCount >= currentListColumnCount)
                    {
                        /* Kilitli ve parolalı olan liste seçenek olarak gösterilmiyor. */
                        if (alList.get(i).getEditable() && alList.get(i).getPassword() == null)
                        {
                            /* Uygun listelerdeki listeye target liste dizisine eklenir. */
                            mAlTargetList.add(alList.get(i).getName());
                        }
                    }
                }
            }

            /* Eğer tercihlerde alfabetik sıralama yapmak istiyor ise gerçekleşir.*/
            if (Integer.parseInt(db.selectPreference("AUTOSORT")) > 0)
            {
                // Runs only when AUTOSORT parses to a positive number. String natural order puts
                // uppercase names before lowercase ones.
                Collections.sort(mAlTargetList);
            }

            /* Spinner ayarları yapılır. */
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_row, R.id.tv_value, mAlTargetList);
            binding.spinnerCategory.setAdapter(adapter);
            binding.spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // The Spinner reports its first item once laid out, so a non-empty list has a
                    // selection without any user action. The target is later looked up by this
                    // name.
                    mSelectedTargetList = adapterView.getItemAtPosition(i).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            /* Dialog, AlertDialog.Builder ile oluşturulur. */
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(title).setIcon(R.drawable.ic_add).setView(mScrollView).setPositiveButton(R.string.bt_ok, (dialog, id) ->
                    {
                        try
                        {
                            /*Seçilen liste bilgisi alınır. */
                            TList targetList = db.selectListWithName(mSelectedTargetList);

                            /* Satır hedef listeye kopyalanır veya taşınır.*/
                            db.copyMoveRowToList(action, mainViewModel.getRowItemId(), tList, targetList);

                            /* İşlem sonucu ListRowItem'a gönderilir. */
                            requireActivity().getSupportFragmentManager().setFragmentResult("ListRowItem", requireArguments());
                        }
                        catch (Exception e)
                        {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    }
            ).setNegativeButton(getString(R.string.bt_cancel), (dialog, id) ->
            {
                // User cancelled the dialog
            });

            mDialog = builder.create();
        }
        catch (Exception e)
        {
            ((Main) requireActivity()).snackBar(e);
            // A dialog that could not be built is not shown; the fragment goes away.
            setShowsDialog(false);
            dismiss();
        }

        return mDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Saves a screenshot named after this class each time the dialog resumes.
        Utils.takeScreenShotToFile(getActivity(), getView(), this.getClass().getSimpleName());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // With no target lists OK is disabled, so the OK handler never runs with
        // mSelectedTargetList still null. This is done after super.onStart() because the buttons
        // exist only once the dialog is shown.
        if (mDialog != null && mAlTargetList.size() == 0)
        {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
