/*
 * Shows every stored list in a RecyclerView and routes the user's actions on a list to dialogs,
 * other fragments, the database and file export. populateList rebuilds the adapter and swipe/drag
 * helper from the database, then scrolls to a given list. It is called on resume, after dialog
 * results arriving through the fragment result key "ListMain", after import broadcasts with the
 * same action name, and after a speech result adds a row. mList holds the list the user last
 * picked, and the activity-scoped view model carries its id to other screens. The view binding
 * must exist before any repopulation.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.garvavo.android.liman.databinding.ListMainBinding;

import java.util.ArrayList;
import java.util.Objects;

public class ListMain extends Fragment {

    //region Variable Declaration
    private AdapterListMain mAdapter;
    /**
     * Set in onCreateView; populateList and the scroll menu actions dereference it, so they only
     * work once the view exists.
     */
    private ListMainBinding mBinding;
    /**
     * Process-wide handler fetched once in onCreate; every query and update below goes through it.
     */
    private DatabaseHandler mDb;
    /**
     * Built by showContextMenu and dismissed by the menu's own click listener after any choice.
     */
    private Dialog mDialogContextMenu;
    private FileIO mFileIO;
    private IconContextMenu mIconContextMenu;
    /**
     * Kept between repopulations so the previous helper can be detached from the RecyclerView
     * before a new one is attached.
     */
    private ItemTouchHelper mItemTouchHelper;
    private MainViewModel mMainViewModel;
    /**
     * The list most recently chosen by a tap or the context menu; deleteList deletes this list's
     * id, and populateList reads its auto-sort flag.
     */
    private TList mList;
    /**
     * Text of the last generated report; it survives recreation under "SAVED1" and is what
     * showReport passes on.
     */
    private String mReport;
    /**
     * A new receiver is created on every resume and unregistered on pause.
     */
    private ImportReceiver mReceiver;
    /**
     * Either 0 or 1: with 0 the next sort tap sorts ascending and shows the z-a icon, with 1 it
     * sorts descending and shows the a-z icon.
     */
    private int mToggleSort;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);

        try {
            // If any call in this block throws, the fields assigned after it stay null and the
            // error is only shown in the snack bar.
            mDb = DatabaseHandler.getInstance(getContext());
            mFileIO = new FileIO();
            // Scoped to the activity, so the list id and password set here are visible to the
            // other fragments and dialogs of the same activity.
            mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
            // An empty list object, so populateList can read an auto-sort flag before the user has
            // picked any list.
            mList = new TList();

            // Dialogs report back on the activity's fragment manager with key "ListMain" and an
            // "action" int; the listener lives as long as this fragment, and unknown actions are
            // ignored.
            requireActivity().getSupportFragmentManager().setFragmentResultListener("ListMain", this, (requestKey, bundle) -> {
                try {
                    int action = bundle.getInt("action");
                    switch (action) {
                        case Globals.UNDO:
                            // After an undo the selection is cleared to 0, and the list is rebuilt
                            // and scrolled to the position found for id 0.
                            mMainViewModel.setListId(0);
                            populateList(0);
                            break;
                        case Globals.ADD_LIST:
                        case Globals.EDIT_LIST:
                        case Globals.MERGE_LIST:
                            // Add, edit and merge dialogs leave the id to scroll to in the view
                            // model, so the list is rebuilt around it.
                            populateList(mMainViewModel.getListId());
                            break;
                        case Globals.DELETE_LIST:
                            // Deletes mList, which showContextMenu set when the user opened the
                            // menu for this list.
                            deleteList();
                            break;
                        case Globals.SHOW_REPORT:
                            showReport();
                            break;
                    }

                } catch (Exception e) {
                    ((Main) requireActivity()).snackBar(e);
                }
            });

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.list_main, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated with the fragment's own inflater rather than the one passed in, and not
            // attached to the container.
            mBinding = ListMainBinding.inflate(getLayoutInflater(), container, false);
            mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

            //get the sort preference so that the right icon would be displayed
            if (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0) {
                mToggleSort = 1;
            } else {
                mToggleSort = 0;
            }

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        return mBinding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.add) {
                // Builds whose package name contains "lite" cap the count at 7 lists: with 7 lists
                // already stored the add dialog is refused and an info message shown.
                if (requireActivity().getPackageName().contains("lite") && mDb.selectListOfList().size() >= 7) {
                    ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_get_pro_version));
                } else {
                    DlgAddList dialog = new DlgAddList();
                    dialog.show(requireActivity().getSupportFragmentManager(), "DlgAddList");
                }

            } else if (itemId == R.id.bottom) {
                mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);

            } else if (itemId == R.id.import_file) {
                // The storage check runs before the file explorer opens, starting in the
                // EXPORT_DIR preference directory with the import-file action.
                mFileIO.checkSdCard(getContext());
                Bundle bundle = new Bundle();
                bundle.putInt("action", Globals.CHOOSE_IMPORT_FILE);
                bundle.putString("directory", mDb.selectPreference("EXPORT_DIR"));
                ((Main) requireActivity()).showFragment(ListFileExplorer.class, bundle);

            } else if (itemId == R.id.iv_micro) {
                // Recognition is launched only when a recognizer is available; the phrase comes
                // back in mActivityResultLauncher's callback.
                if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
                    Intent recordSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

                    recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(R.string.lt_speech_recording_info));

                    mActivityResultLauncher.launch(recordSpeechIntent);
                }

            } else if (itemId == R.id.list_all_lists) {
                // The stored password is cleared before leaving for the cross-list views.
                mMainViewModel.setPassword(null);
                ((Main) requireActivity()).showFragment(ListAllList.class, null);

            } else if (itemId == R.id.list_unchecked) {
                mMainViewModel.setPassword(null);
                ((Main) requireActivity()).showFragment(ListUnchecked.class, null);

            } else if (itemId == R.id.sort) {
                // Toggles between ascending and descending; the icon set here shows the order the
                // next tap will apply.
                if (mToggleSort == 0) {
                    mAdapter.sortAscend();
                    item.setIcon(R.drawable.ic_sort_z_a);
                    mToggleSort = 1;
                } else {
                    mAdapter.sortDescend();
                    item.setIcon(R.drawable.ic_sort_a_z);
                    mToggleSort = 0;
                }

            } else if (itemId == R.id.top) {
                mBinding.list.scrollToPosition(0);

            } else if (itemId == R.id.undo) {
                ((Main) requireActivity()).showFragment(ListUndoMain.class, null);

            }

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        // Returns true for every item, including ids not handled above, so the event is always
        // consumed here.
        return true;
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so import broadcasts are handled only while
        // this fragment is resumed.
        super.onPause();
        //unRegister the Broadcast Receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Top and bottom jumps appear only above MIN_LIST_THRESHOLD rows; the null check covers a
        // menu prepared before populateList has built an adapter.
        if (mAdapter != null && mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {
            menu.findItem(R.id.bottom).setVisible(true);
            menu.findItem(R.id.top).setVisible(true);
        } else {
            menu.findItem(R.id.bottom).setVisible(false);
            menu.findItem(R.id.top).setVisible(false);
        }

        // Undo is offered only while the undo table has entries.
        menu.findItem(R.id.undo).setVisible(mDb.selectListOfUndoMain().size() > 0);
        menu.findItem(R.id.iv_micro).setVisible(SpeechRecognizer.isRecognitionAvailable(requireContext()));

        // Each title is rewrapped at 0.8 of its size; a null title makes requireNonNull throw.
        for (int i = 0; i < menu.size(); i++) {
            //make the menu title smaller
            MenuItem mi = menu.getItem(i);
            SpannableString mNewTitle = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
            int mMenuLength = mNewTitle.length();
            mNewTitle.setSpan(new RelativeSizeSpan(0.8f), 0, mMenuLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }

        // Saves a screenshot of the whole window named after this class's simple name.
        Utils.takeScreenShotToFile(getActivity(), this.requireView().getRootView(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        //register a Broadcast Listener when ever a Http response on updates occurs
        mReceiver = new ImportReceiver();
        // The filter's action is "ListMain", matching the name ImportReceiver listens for.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mReceiver, new IntentFilter("ListMain"));

        try {
            // Repopulating on every resume shows changes made in other fragments and scrolls to
            // the id kept in the view model.
            populateList(mMainViewModel.getListId());

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the report text is saved; mList is reloaded from the database in onViewCreated.
        outState.putString("SAVED1", mReport);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation mList is reloaded using the id kept in the view model, since the field
        // starts empty again.
        if (savedInstanceState != null) {
            try {
                mReport = savedInstanceState.getString("SAVED1");
                mList = mDb.selectListWithId(mMainViewModel.getListId());

            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }
        }
    }

    /**
     * Reloads the tapped list by its adapter item's id and records that id in the view model;
     * without a password the row screen opens directly, otherwise a password dialog opens with an
     * empty argument bundle.
     */
    public void callList(int position) {
        try {
            mList = mDb.selectListWithId(mAdapter.getItem(position).getId());
            mMainViewModel.setListId(mList.getId());

            if (mList.getPassword() == null) {
                ((Main) requireActivity()).showFragment(ListRowItem.class, null);

            } else {
                DlgCheckPassword dialog = new DlgCheckPassword();
                dialog.setArguments(new Bundle());
                dialog.show(requireActivity().getSupportFragmentManager(), "DlgCheckPassword");
            }

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    /**
     * Deletes the selected list, rebuilds at position for id 0, then clears AQUOTE_LIST if it
     * pointed at the deleted list; mList still holds the deleted id at that check because
     * populateList does not change it.
     */
    public void deleteList() {
        try {
            mDb.deleteList(mList.getId(), true);
            populateList(0);

            if (Integer.parseInt(mDb.selectPreference("AQUOTE_LIST")) == mList.getId()) {
                //reset the aquote list preference
                mDb.updatePreference("AQUOTE_LIST", String.valueOf(0));
            }

            mMainViewModel.setListId(0);

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
    }

    /**
     * Rebuilds the adapter from scratch on every call, so callers pass the id whose row should be
     * scrolled into view.
     */
    public void populateList(int listId) throws SQLException {
        mAdapter = new AdapterListMain(getContext(), this);
        // Swipe-to-delete is enabled only when the preference is exactly "1".
        boolean mIsSwipeDelete = mDb.selectPreference("SWIPE_DELETE").equals("1");

        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(mAdapter, mList.getAutoSort(), mIsSwipeDelete);
        // Detaching the old helper first keeps two helpers from handling gestures on the same
        // RecyclerView.
        if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(swipeAndDragHelper);
        mAdapter.setItemTouchHelper(mItemTouchHelper);
        mItemTouchHelper.attachToRecyclerView(mBinding.list);

        mBinding.list.setAdapter(mAdapter);

        //scroll to the passed list Id
        mBinding.list.scrollToPosition(mAdapter.getPosition(mDb.selectListWithId(listId).getName()));

        //show the number of lists on the window title bar
        updateWindowTitle();
    }

    /**
     * Builds an options menu whose entries depend on the list: edit and delete always;
     * edit-password for a protected list; copy, report, export and merge only for an unprotected
     * list with rows. An unprotected empty list therefore gets just edit and delete.
     */
    public void showContextMenu(int position) {
        try {
            mList = mDb.selectListWithId(mAdapter.getItem(position).getId());

            mIconContextMenu = new IconContextMenu(getActivity());
            mIconContextMenu.addEntry(R.string.cm_edit, R.drawable.ic_edit, Globals.EDIT_LIST);
            mIconContextMenu.addEntry(R.string.cm_delete, R.drawable.ic_delete, Globals.DELETE_LIST);

            if (mList.getPassword() != null) {
                mIconContextMenu.addEntry(R.string.cm_edit_password, R.drawable.ic_edit, Globals.EDIT_PWD);

            } else {
                if (mList.getNumberOfRow() > 0) {
                    mIconContextMenu.addEntry(R.string.cm_copy_list, R.drawable.ic_copy, Globals.COPY_LIST);
                    mIconContextMenu.addEntry(R.string.cm_create_list_report, R.drawable.ic_report, Globals.CREATE_LIST_REPORT);
                    mIconContextMenu.addEntry(R.string.cm_export_list, R.drawable.ic_export, Globals.EXPORT_LIST);
                    mIconContextMenu.addEntry(R.string.cm_merge_list, R.drawable.ic_merge, Globals.MERGE_LIST);
                }
            }
            mDialogContextMenu = mIconContextMenu.createMenu(getString(R.string.lt_options));
            mDialogContextMenu.show();

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        // The listener is attached after the dialog is shown and first records mList's id in the
        // view model, which the dialogs it opens can read.
        mIconContextMenu.setOnClickListener(menuId -> {
            Bundle bundle = new Bundle();
            mMainViewModel.setListId(mList.getId());

            try {
                switch (menuId) {
                    case Globals.COPY_LIST:
                        // copyList returns the new copy's id, so the rebuilt list scrolls to the
                        // copy.
                        populateList(mDb.copyList(mList.getId()));
                        break;
                    case Globals.CREATE_LIST_REPORT:
                        // Kept in mReport so a later SHOW_REPORT result can forward the same text
                        // to the attachment screen.
                        mReport = new Report().create(getActivity(), mList);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("value", mReport);
                        DlgShowReport dialog = new DlgShowReport();
                        dialog.setArguments(bundle1);
                        dialog.show(requireActivity().getSupportFragmentManager(), "DlgShowReport");
                        break;
                    case Globals.DELETE_LIST:
                        // Both branches send action DELETE_LIST with request key "ListMain", so a
                        // confirmed result returns to the listener in onCreate and ends in
                        // deleteList.
                        if (mList.getPassword() != null) {
                            //check if the entered password is correct, then delete the list if true
                            bundle.putString("requestKey", "ListMain");
                            bundle.putInt("action", Globals.DELETE_LIST);
                            DlgCheckPassword dialogCheckPassword = new DlgCheckPassword();
                            dialogCheckPassword.setArguments(bundle);
                            dialogCheckPassword.show(requireActivity().getSupportFragmentManager(), "DlgCheckPassword");

                        } else {
                            String title;
                            // When the list is the AQUOTE_LIST, the title is prefixed with a hint
                            // about that before the delete question.
                            if (Integer.parseInt(mDb.selectPreference("AQUOTE_LIST")) == mList.getId()) {
                                title = getString(R.string.lt_hint_aquote_list) + " " + getString(R.string.lt_delete_list, mList.getName());
                            } else {
                                title = getString(R.string.lt_delete_list, mList.getName());
                            }

                            bundle.putString("requestKey", "ListMain");
                            bundle.putString("title", title);
                            bundle.putString("msg", getString(R.string.lt_confirm_delete));
                            bundle.putInt("action", Globals.DELETE_LIST);
                            DlgConfirmAction dialogDeleteList = new DlgConfirmAction();
                            dialogDeleteList.setArguments(bundle);
                            dialogDeleteList.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
                        }
                        break;
                    case Globals.EDIT_LIST:
                        if (mList.getPassword() != null) {
                            //check if the entered password is correct, then edit if true
                            bundle.putString("origin", "edit");
                            DlgCheckPassword dialogCheckPassword = new DlgCheckPassword();
                            dialogCheckPassword.setArguments(bundle);
                            dialogCheckPassword.show(requireActivity().getSupportFragmentManager(), "DlgCheckPassword");

                        } else {
                            //edit
                            DlgEditList dialog1 = new DlgEditList();
                            // The bundle is empty at this point; the list id reaches the edit
                            // dialog only through the view model set above.
                            dialog1.setArguments(bundle);
                            dialog1.show(requireActivity().getSupportFragmentManager(), "DlgEditList");
                        }
                        break;
                    case Globals.EDIT_PWD:
                        //edit Password only
                        bundle.putInt("listId", mList.getId());
                        DlgEditPassword dialogEditPassword = new DlgEditPassword();
                        dialogEditPassword.setArguments(bundle);
                        dialogEditPassword.show(requireActivity().getSupportFragmentManager(), "DlgEditPassword");
                        break;
                    case Globals.EXPORT_LIST:
                        String directory = mDb.selectPreference("EXPORT_DIR");
                        // The export directory is created before writing, and the confirmation
                        // names that directory.
                        mFileIO.createDirOnSDCard(getContext(), directory);
                        mFileIO.exportList(getContext(), mList, directory);
                        //show a snack message that the file been exported to this directory
                        ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_export_completed, directory));
                        break;
                    case Globals.MERGE_LIST:
                        //merge two list
                        bundle.putInt("listId", mList.getId());
                        DlgMergeList dialogMergeList = new DlgMergeList();
                        dialogMergeList.setArguments(bundle);
                        dialogMergeList.show(requireActivity().getSupportFragmentManager(), "DlgMergeList");
                        break;
                }

            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }

            // Runs after every choice, including one that threw, so the menu never stays open.
            mDialogContextMenu.dismiss();
        });

        // Saves a screenshot of the menu dialog, named with this class's simple name, an
        // underscore and the options title.
        Utils.takeScreenShotToFile(getActivity(), Objects.requireNonNull(mDialogContextMenu.getWindow()).getDecorView(), this.getClass().getSimpleName() + "_" + getString(R.string.lt_options));
    }

    /**
     * Forwards mReport as the "attachment" argument; after recreation this is the value restored
     * from the saved state.
     */
    public void showReport() {
        Bundle bundle = new Bundle();
        bundle.putString("attachment", mReport);
        ((Main) requireActivity()).showFragment(Attachment.class, bundle);
    }

    /**
     * Shows the list count after the app name, for example "[5]" when the adapter holds five
     * lists.
     */
    private void updateWindowTitle() {
        Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar())
                .setTitle(getString(R.string.app_name) + " [" + mAdapter.getItemCount() + "]");
    }

    /**
     * Handles import results: an "error" extra is shown as an exception, otherwise the list is
     * rebuilt around "listId" (0 when absent) and the "result" text is shown.
     */
    private class ImportReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String error = intent.getStringExtra("error");
                String result = intent.getStringExtra("result");
                int listId = intent.getIntExtra("listId", 0);

                if (error != null) {
                    ((Main) requireActivity()).snackBar(new Exception(error));

                } else {
                    populateList(listId);
                    ((Main) requireActivity()).snackBarInfo(result);
                }

            } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
            }
        }
    }

    /**
     * Registered while the fragment is constructed, as the result API requires before the fragment
     * starts; the microphone menu item launches it.
     */
    final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelled or failed recognitions are ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Intent data = result.getData();

                            // The recording list is found by its localized name; an id of 0 means
                            // no such list exists yet.
                            mList = mDb.selectListWithName(getString(R.string.lt_speech_recording_list));
                            if (mList.getId() == 0) {
                                //not found, so create it
                                mList.setAutoSort(true);
                                mList.setCheckbox(true);
                                mList.setEditable(true);
                                mList.setExpandable(true);
                                mList.setName(getString(R.string.lt_speech_recording_list));
                                mList.setNumberOfRow(0);
                                mList.setNumberOfUncheckedRowItem(0);
                                mList.setSearchIndex("none");
                                mList.setSwipeDelete(false);
                                // The insert returns the new id, which is stored on mList before
                                // the column and row below refer to it.
                                int listId = mDb.insertList(mList);
                                mList.setId(listId);

                                // create a single column for the new list
                                ArrayList<TColumnProp> alColumnProp = new ArrayList<>();
                                // A single column, number 0, black normal text at weight 10, tied
                                // to the new list's id.
                                TColumnProp cp = new TColumnProp();
                                cp.setApplyToChildItem(false);
                                cp.setColumnNumber(0);
                                cp.setTextColor(Color.BLACK);
                                cp.setTypeFace(Typeface.NORMAL);
                                cp.setUnderline(false);
                                cp.setWidthWeight(10f);
                                cp.setFkList(listId);
                                alColumnProp.add(cp);
                                mDb.updateColumnProp(alColumnProp);

                                ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_speech_recording_info_new_list, getString(R.string.lt_speech_recording_list)));
                            }

                            // Only the first recognised phrase is used. A null intent or missing
                            // extra throws, and an empty match list fails at get(0). Both are
                            // caught below and shown in the snack bar.
                            ArrayList<String> matches = Objects.requireNonNull(Objects.requireNonNull(data).getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                            String mSpeechResult = Objects.requireNonNull(matches).get(0);

                            TRowItem rowItem = new TRowItem();
                            rowItem.setCbState(false);
                            rowItem.setAlChildItem(new ArrayList<>());
                            rowItem.setFkList(mList.getId());

                            ArrayList<TItem> alItem = new ArrayList<>();
                            // One item per column of the target list, each holding the same
                            // recognised phrase; a list with one column gets one item.
                            for (int i = 0; i < mDb.selectListOfColumnProp(mList.getId()).size(); i++) {
                                TItem item = new TItem();
                                item.setColumnNumber(i);
                                item.setValue(mSpeechResult);
                                alItem.add(item);
                            }
                            rowItem.setAlItem(alItem);

                            // The row is stored unchecked, without child items, in the recording
                            // list.
                            mDb.insertRowItem(rowItem, mList, null, " ");
                            // Rebuilds the overview and scrolls to the recording list so the user
                            // sees where the phrase went.
                            populateList(mList.getId());

                        } catch (Exception e) {
                            ((Main) requireActivity()).snackBar(e);
                        }
                    }
                }
            });
}
