/*
 * Shows the rows of the list chosen in the shared MainViewModel so that each row can be assigned
 * to a category picked from a spinner, with a search filter, voice input, sorting and an optional
 * first-letter index. onCreateView loads the list and wires the listeners, and onResume fills the
 * spinner and then the rows. Picking a spinner entry stores that category in the view model and
 * rebuilds the adapter. The assign-all and unassign-all menu entries open DlgConfirmAction with
 * the request key this fragment listens on, and an ASSIGN_ALL or UNASSIGN_ALL result under that
 * key bulk-updates the database and rebuilds the rows.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvavo.android.liman.databinding.ListRowitemForCategoryAssignBinding;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class ListRowItemForCategoryAssign extends Fragment {

  private ListRowitemForCategoryAssignBinding mBinding;
  private DatabaseHandler mDb;
  private MainViewModel mMainViewModel;
  /**
   * Loaded in onCreateView from the view-model list id; its id scopes every category and row query
   * in this fragment.
   */
  private TList list;
  private AdapterItemForCategoryAssign adapter;
  /**
   * Computed once in onCreateView and read by showSearchIndex, so later changes to the list
   * settings take effect only when the view is recreated.
   */
  private boolean searchIndex;
  /**
   * A value of 1 means ascending is current and 0 means descending is current; it is seeded from
   * the AUTOSORT preference and flipped by the sort menu entry.
   */
  private int toggleSort;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    try {
      mDb = DatabaseHandler.getInstance(getContext());
      mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
      // The listener is tied to this fragment's lifecycle, so results are delivered only while it
      // is at least started. It is registered on the activity's fragment manager, the same manager
      // the confirmation dialog is shown on.
      requireActivity()
          .getSupportFragmentManager()
          .setFragmentResultListener(
              "ListRowItemForCategoryAssign",
              this,
              (requestKey, bundle) -> {
                try {
                  // Any other action value is ignored, and an exception from either branch is
                  // shown as a snackbar.
                  switch (bundle.getInt("action")) {
                    case Globals.ASSIGN_ALL:
                      assignAll();
                      break;
                    case Globals.UNASSIGN_ALL:
                      unassignAll();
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
  public void onCreateOptionsMenu(final Menu menu, @NonNull final MenuInflater inflater) {
    inflater.inflate(R.menu.list_item_for_category_assign, menu);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    mBinding = ListRowitemForCategoryAssignBinding.inflate(getLayoutInflater(), container, false);
    Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar())
        .setTitle(getString(R.string.lt_assign_categories));
    try {
      list = mDb.selectListWithId(mMainViewModel.getListId());
      // All three conditions must hold: more rows than MIN_LIST_THRESHOLD, auto-sort on, and a
      // search index setting other than "none".
      searchIndex = list.getNumberOfRow() > Globals.MIN_LIST_THRESHOLD && list.getAutoSort() && !list.getSearchIndex().equals("none");

      mBinding.spinnerCategory.setOnItemSelectedListener(
          new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                final AdapterView<?> parent, final View view, final int position, final long id) {
              try {
                // The spinner holds only names, so the category is looked up again by name within
                // this list before it is stored and the rows are rebuilt.
                mMainViewModel.setCategory(
                    mDb.selectCategoryByName(
                        parent.getItemAtPosition(position).toString(), list.getId()));
                populateList();
              } catch (Exception e) {
                ((Main) requireActivity()).snackBar(e);
              }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {}
          });
      // Dividers for rows of list
      mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
      // Text changes made while the field lacks focus only recolour it. populateList applies the
      // current text as a filter whenever the adapter is rebuilt.
      mBinding.etSearch.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(
                final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(
                final CharSequence s, final int start, final int before, final int count) {

              if (s.toString().length() > 0) {
                mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_yellow);
              } else {
                mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_ltgray);
              }
              if (mBinding.etSearch.hasFocus()) {
                adapter.getFilter().filter(s.toString().trim());
              }
            }

            @Override
            public void afterTextChanged(final Editable s) {}
          });

      // sort
      if (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0) {
        // ascending
        toggleSort = 1;
      } else {
        // descending
        toggleSort = 0;
      }
      // Both helpers need mBinding, so they must run after it has been inflated.
      addListenerBtDeleteSearch();
      addListenerBtMicro();

    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
    return mBinding.getRoot();
  }

  /**
   * On each detach this posts an ASSIGN_ALL action under the "ListRowItem" key, whether or not
   * anything was changed here.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    final Bundle bundle = new Bundle();
    bundle.putInt("action", Globals.ASSIGN_ALL);
    getParentFragmentManager().setFragmentResult("ListRowItem", bundle);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    // The request key tells the confirmation dialog which result key to answer on, matching the
    // listener registered in onCreate.
    Bundle bundle = new Bundle();
    bundle.putString("requestKey", "ListRowItemForCategoryAssign");
    if (item.getItemId() == R.id.assign_all) {
      bundle.putString(
          "title",
          getString(R.string.lt_assign_all_to, mMainViewModel.getCategory().getName()));
      bundle.putString("msg", getString(R.string.lt_confirm_assign_all));
      bundle.putInt("action", Globals.ASSIGN_ALL);
      DlgConfirmAction dialog = new DlgConfirmAction();
      dialog.setArguments(bundle);
      dialog.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
    } else if (item.getItemId() == R.id.bottom) {
      // This entry is visible only when the adapter has more than MIN_LIST_THRESHOLD rows (see
      // onPrepareOptionsMenu).
      mBinding.list.scrollToPosition(adapter.getItemCount() - 1);
    } else if (item.getItemId() == R.id.manage_category) {
      ((Main) requireActivity()).showFragment(ListCategory.class, null);
    } else if (item.getItemId() == R.id.sort) {
      // The icon is set to the opposite direction, so it shows what the next tap will do.
      if (toggleSort == 0) {
        adapter.sortAscendByColumn(0);
        item.setIcon(R.drawable.ic_sort_z_a);
        toggleSort = 1;
      } else {
        adapter.sortDescendByColumn(0);
        item.setIcon(R.drawable.ic_sort_a_z);
        toggleSort = 0;
      }
    } else if (item.getItemId() == R.id.top) {
      mBinding.list.scrollToPosition(0);
    } else if (item.getItemId() == R.id.unassign_all) {
      bundle.putString("title", getString(R.string.lt_unassign_all_to_none));
      bundle.putString("msg", getString(R.string.lt_confirm_unassign_all));
      bundle.putInt("action", Globals.UNASSIGN_ALL);
      DlgConfirmAction dialog = new DlgConfirmAction();
      dialog.setArguments(bundle);
      dialog.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
    }
    return true;
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {

    // adapter is null until the first populateList, and top and bottom stay hidden until then.
    if (adapter != null && adapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {
      menu.findItem(R.id.bottom).setVisible(true);
      menu.findItem(R.id.top).setVisible(true);
    } else {
      menu.findItem(R.id.bottom).setVisible(false);
      menu.findItem(R.id.top).setVisible(false);
    }

    // Each prepare rebuilds every title as a span at 80% of normal size.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem mi = menu.getItem(i);
      SpannableString s = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
      int end = s.length();
      s.setSpan(new RelativeSizeSpan(0.80f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      mi.setTitle(s);
    }
    // requireView throws when no view exists; unlike ListUnchecked, this call is not wrapped in a
    // try.
    Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), this.getClass().getSimpleName());
  }

  @Override
  public void onResume() {
    // Categories and rows are reloaded on every resume, so changes made in ListCategory appear on
    // return.
    super.onResume();
    try {
      populateCategory();
      populateList();
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }

  /**
   * setText("") runs before clearFocus, so if the field had focus the watcher still clears the
   * filter. invalidateOptionsMenu refreshes top and bottom visibility.
   */
  private void addListenerBtDeleteSearch() {
    mBinding.ivDelete.setOnClickListener(
        v -> {
          mBinding.etSearch.setText("");
          Globals.hideKeyboard(mBinding.etSearch);
          requireActivity().invalidateOptionsMenu();
          mBinding.etSearch.clearFocus();
        });
  }

  private void addListenerBtMicro() {

    // Without a speech recognizer, the microphone is hidden instead of being given a click
    // listener.
    if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
      mBinding.ivMicro.setOnClickListener(
          v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                requireContext().getString(R.string.lt_speech_recording_info));
            mActivityResultLauncher.launch(intent);
          });
    } else {
      mBinding.ivMicro.setVisibility(View.GONE);
    }
  }

  private void assignAll() {
    try {
      // Every row of the list gets the category currently held in the view model.
      mDb.updateAllRowsWithCategoryId(list.getId(), mMainViewModel.getCategory().getId());
      populateList();
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }

  /**
   * Registered as a field initializer so that it exists before the fragment is created, which the
   * Activity Result API requires.
   */
  final ActivityResultLauncher<Intent> mActivityResultLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(final ActivityResult result) {
              if (result.getResultCode() == Activity.RESULT_OK) {
                String spokenText;
                Intent intent = result.getData();
                // An empty field is replaced by the first recognition result; otherwise the result
                // is appended after a space, so "milk" plus spoken "bread" becomes "milk bread".
                if (mBinding.etSearch.getText().toString().isEmpty()) {
                  spokenText =
                      Objects.requireNonNull(
                              Objects.requireNonNull(intent)
                                  .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                          .get(0);
                  mBinding.etSearch.setText(spokenText);
                } else {
                  spokenText =
                      " "
                          .concat(
                              Objects.requireNonNull(
                                      Objects.requireNonNull(intent)
                                          .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                                  .get(0));
                  mBinding.etSearch.append(spokenText);
                }
                // The text is set before focus is requested, so if the field was unfocused that
                // change does not filter the rows by itself.
                mBinding.etSearch.setSelection(mBinding.etSearch.length());
                mBinding.etSearch.requestFocus();
              }
            }
          });

  /**
   * selectedPosition stays 0 when the view-model category is not in this list, so the first
   * category gets selected.
   */
  public void populateCategory() throws SQLException {

    final ArrayList<TCategory> alCategory = mDb.selectListOfCategory(list.getId());
    final ArrayList<String> nameArray = new ArrayList<>();
    int selectedPosition = 0;
    for (int i = 0; i < alCategory.size(); i++) {
      // Categories are matched by id; if several entries matched, the last one would win.
      if (mMainViewModel.getCategory().getId() == alCategory.get(i).getId()) {
        selectedPosition = i;
      }
      nameArray.add(alCategory.get(i).getName());
    }
    final ArrayAdapter<String> categoryAdapter =
        new ArrayAdapter<>(
            requireContext(), R.layout.spinner_row, R.id.tv_value, nameArray);
    mBinding.spinnerCategory.setAdapter(categoryAdapter);
    // Changing the selection fires the spinner listener, which stores the chosen category in the
    // view model and rebuilds the rows.
    mBinding.spinnerCategory.setSelection(selectedPosition, true);
  }

  /**
   * Builds a fresh adapter for the list, the current category id and the stored password on each
   * call, and the crypto exceptions propagate from that construction. It then reapplies any search
   * text, binds the adapter, refreshes the menu for the new row count and rebuilds the index.
   */
  private void populateList()
      throws SQLException,
          BadPaddingException,
          InvalidKeyException,
          NoSuchAlgorithmException,
          IllegalBlockSizeException,
          InvalidAlgorithmParameterException,
          InvalidKeySpecException {

    adapter =
        new AdapterItemForCategoryAssign(
            requireContext(),
            list,
            mMainViewModel.getCategory().getId(),
            this,
            mMainViewModel.getPassword());

    if (mBinding.etSearch.getText().toString().trim().length() > 0) {
      adapter.getFilter().filter(mBinding.etSearch.getText().toString().trim());
    }
    mBinding.list.setAdapter(adapter);
    requireActivity().invalidateOptionsMenu();
    showSearchIndex();
  }

  /**
   * Collects the first character of column 0 of each row into a TreeMap, so letters are unique and
   * sorted. Rows with a null item or an empty value are skipped. With natural String order,
   * "Apple", "avocado" and "Bread" give "A", "B", "a".
   */
  public void showSearchIndex() {

    if (searchIndex) {
      // Cleared first, because populateList calls this on every rebuild and the views would
      // otherwise pile up.
      mBinding.llIndexList.removeAllViews();
      int margin = getResources().getDimensionPixelSize(R.dimen.margin);
      TreeMap<String, String> indexList = new TreeMap<>();
      for (int i = 0; i < adapter.getItemCount(); i++) {
        if (adapter.getItem(i, 0) != null && !adapter.getItem(i, 0).getValue().isEmpty()) {
          String value = adapter.getItem(i, 0).getValue().substring(0, 1);
          if (indexList.get(value) == null) {
            indexList.put(value, value);
          }
        }
      }
      // A single letter gives no useful navigation, so the index appears only when there are at
      // least two letters.
      if (indexList.size() > 1) {
        for (String value : new ArrayList<>(indexList.keySet())) {
          TextView index = new TextView(getContext());
          index.setGravity(Gravity.CENTER);
          index.setPadding(margin, margin, margin, margin);
          index.setText(value);
          mBinding.llIndexList.addView(index);
          // A tap scrolls so that the first row of that letter's group sits at the top, with
          // offset 0.
          index.setOnClickListener(
              vIx -> {
                TextView t = (TextView) vIx;
                ((LinearLayoutManager) Objects.requireNonNull(mBinding.list.getLayoutManager()))
                    .scrollToPositionWithOffset(
                        adapter.getIndexGroupPosition(t.getText().toString()), 0);
              });
        }
      }
    }
  }

  private void unassignAll() {
    try {
      // Passing null as the category id clears the category on every row of the list.
      mDb.updateAllRowsWithCategoryId(list.getId(), null);
      populateList();
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }
}
