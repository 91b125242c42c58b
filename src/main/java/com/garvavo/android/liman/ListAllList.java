/*
 * Shows the rows of all lists in one searchable RecyclerView backed by AdapterAllList. Typing in
 * the search field filters the adapter, and the microphone button feeds speech results into the
 * same field. An alphabetical index bar lets the user jump through the rows. The options menu
 * scrolls, toggles the sort and opens the list that owns the selected row. The adapter is rebuilt
 * in every onResume, so the index bar, the window title and the menu visibility are all recomputed
 * from the fresh adapter afterwards. The goto_list action needs setSelection to have stored a row
 * first.
 */
package com.garvavo.android.liman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvavo.android.liman.databinding.ListAllListMainBinding;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeMap;

@SuppressWarnings("FieldCanBeLocal")
public class ListAllList extends Fragment {
  private AdapterAllList mAdapter;
  private ListAllListMainBinding mBinding;
  private DatabaseHandler mDb;
  private MainViewModel mMainViewModel;
  private TRowItem mRowItem;
  private int mToggleSort;

  /**
   * Gets the activity-scoped MainViewModel and the DatabaseHandler singleton; a failure to open
   * the database is only reported through the snackbar.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu (true);
    mMainViewModel = new ViewModelProvider (requireActivity()).get(MainViewModel.class);

    try {
      mDb = DatabaseHandler.getInstance(getContext());
    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.list_all_list, menu);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    try {
      mBinding = ListAllListMainBinding.inflate(getLayoutInflater(), container, false);

      mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

      // The watcher only reacts in onTextChanged; the other two callbacks are left empty on
      // purpose.
      mBinding.etSearch.addTextChangedListener(new TextWatcher() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

            // A yellow background marks an active search term and a light gray one marks an empty
            // field.
            if (text.toString().length() > 0) {
              mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_yellow);
            } else {
              mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_ltgray);
            }

            // Filtering runs only while the field has focus, so text changes made without focus
            // leave the adapter's filter as it is; the term is trimmed first.
            if (mBinding.etSearch.hasFocus()) {
              mAdapter.getFilter().filter(text.toString().trim());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) { }
      });

      addListenerBtDeleteSearch();
      addListenerBtMicro();

      // The AUTOSORT preference is parsed as an integer; any value above 0 sets mToggleSort to 1,
      // so the first tap on sort goes descending instead of ascending.
      if (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0) {
        mToggleSort = 1;
      } else {
        mToggleSort = 0;
      }

    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }

    return mBinding.getRoot();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    try {
      int id = item.getItemId();

      // The bottom item is visible only when the item count exceeds Globals.MIN_LIST_THRESHOLD, so
      // the last index is not negative here.
      if (id == R.id.bottom) mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);

      if (id == R.id.info) ((Main)requireActivity()).snackBarInfo(getString(R.string.lt_hint_search_all_lists));

      if (id == R.id.goto_list) {
        // Resolves the owning list by the selected row's list name, then stores that list id and
        // the row id in the shared view model before ListRowItem is shown.
        mMainViewModel.setListId(mDb.selectListWithName(mRowItem.get__listname()).getId());
        mMainViewModel.setRowItemId(mRowItem.getId());

        ((Main)requireActivity()).showFragment(ListRowItem.class, null);
      }

      // Two-state toggle: with 0 it sorts column 0 ascending, shows the Z-A icon for the next tap
      // and stores 1; with 1 it sorts descending and goes back to 0.
      if (id == R.id.sort) {
        if (mToggleSort == 0) {
          mAdapter.sortAscendByColumn(0);
          item.setIcon(R.drawable.ic_sort_z_a);
          mToggleSort = 1;
        } else {
          mAdapter.sortDescByColumn(0);
          item.setIcon(R.drawable.ic_sort_a_z);
          mToggleSort = 0;
        }
      }

      if (id == R.id.top) mBinding.list.scrollToPosition(0);
    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }

    // Returns true even for ids not handled here.
    return true;
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {

    try {
      // Resets every item to visible (expand hidden) before the threshold check below decides on
      // top and bottom.
      menu.findItem(R.id.bottom).setVisible(true);
      menu.findItem(R.id.collapse).setVisible(true);
      menu.findItem(R.id.expand).setVisible(false);
      menu.findItem(R.id.goto_list).setVisible(true);
      menu.findItem(R.id.info).setVisible(true);
      menu.findItem(R.id.sort).setVisible(true);
      menu.findItem(R.id.top).setVisible(true);

      if (mAdapter == null || mAdapter.getItemCount() <= Globals.MIN_LIST_THRESHOLD) {
        menu.findItem(R.id.bottom).setVisible(false);
        menu.findItem(R.id.top).setVisible(false);
      } else {
        menu.findItem(R.id.bottom).setVisible(true);
        menu.findItem(R.id.top).setVisible(true);
      }

      // Shrinks every title to 80% size with a span covering its whole length; a null title makes
      // requireNonNull throw, which the catch reports.
      for (int i = 0; i < menu.size(); i++) {
        MenuItem mi = menu.getItem(i);
        SpannableString s = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
        int lenght = s.length();
        s.setSpan(new RelativeSizeSpan(0.8f), 0, lenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mi.setTitle(s);
      }

      // Saves a screenshot of the whole root view under the fragment's simple class name.
      Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onResume() {
	  super.onResume();

    // A new adapter on each resume picks up the current data; showSearchIndex and the title depend
    // on its item count, so they run after it is attached.
    mAdapter = new AdapterAllList(requireContext(), this);
    mBinding.list.setAdapter(mAdapter);

    showSearchIndex();

    // Setting the existing text again fires the watcher, which re-filters the new adapter when the
    // field has focus; the cursor is then moved to the end.
    if (mBinding.etSearch.length() > 0) {
      mBinding.etSearch.setText(mBinding.etSearch.getText());
      mBinding.etSearch.setSelection(mBinding.etSearch.length());
      mBinding.etSearch.requestFocus();
    } else {
      Globals.hideKeyboard(mBinding.getRoot());
    }

    updateWindowTitle();

    // Forces onPrepareOptionsMenu to run again, so the visibility of top and bottom follows the
    // new adapter's count.
    requireActivity().invalidateOptionsMenu();
  }

  @Override
  public void onStop() {
    super.onStop();
    Globals.hideKeyboard(mBinding.etSearch);
  }

  private void addListenerBtDeleteSearch() {
    mBinding.ivDelete.setOnClickListener(v -> {
        mBinding.etSearch.setText("");
        Globals.hideKeyboard(mBinding.etSearch);
        mBinding.etSearch.clearFocus();
    });
  }

  /**
   * The microphone is wired only when a speech recognizer is available; otherwise the button is
   * removed from the layout with GONE.
   */
  private void addListenerBtMicro() {

    if (SpeechRecognizer.isRecognitionAvailable(requireContext())) {
      mBinding.ivMicro.setOnClickListener(v -> {
          Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
          intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
          intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));
          mActivityResultLauncher.launch(intent);
      });
    } else {
      mBinding.ivMicro.setVisibility(View.GONE);
    }
  }

  /**
   * Registered at field initialization because registerForActivityResult must be called before the
   * fragment is started.
   */
  final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
          Intent data = result.getData();
          // The top recognition result replaces an empty field or is appended with a space
          // separator, e.g. "milk" plus result "bread" gives "milk bread".
          if (mBinding.etSearch.getText().toString().isEmpty()) {
            mBinding.etSearch.setText(Objects.requireNonNull(
              data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0)
            );
          } else {
            String value = " " + Objects.requireNonNull(
              data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0
            );
            mBinding.etSearch.append(value);
          }
          mBinding.etSearch.setSelection(mBinding.etSearch.length());
          mBinding.etSearch.requestFocus();
        }
      }
    }
  );

  /**
   * Stores the adapter's group at this position; goto_list reads it later.
   */
  public void setSelection(int selection) {
    mRowItem = mAdapter.getGroup(selection);
  }

  public void showSearchIndex() {

    boolean hasSearchIndex = false;

    // Clears the old letters first, so repeated calls do not stack duplicate index entries.
    mBinding.llIndexList.removeAllViews();

    if (mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {

      int padding = getResources().getDimensionPixelSize(R.dimen.margin);

      TreeMap<String, String> sections = new TreeMap<>();

      for (int i = 0; i < mAdapter.getItemCount(); i++) {
        // Uses the first character of column 0 of each row; the TreeMap removes duplicates and
        // sorts case-sensitively, e.g. "Apple", "avocado", "Bread" give A, B, a.
        String section = mAdapter.getItem(i, 0).getValue().substring(0, 1);
        if (sections.get(section) == null) {
          sections.put(section, section);
        }
      }

      // A bar with a single letter would not help navigation, so the index is built only for two
      // or more distinct letters.
      if (sections.size() > 1) {
        ArrayList<String> alphabet = new ArrayList<>(sections.keySet());

        for (String s : alphabet) {
          TextView t = new TextView(getContext());
          t.setGravity(Gravity.CENTER);
          t.setPadding(padding, padding, padding, padding);
          t.setText(s);
          mBinding.llIndexList.addView(t);

          hasSearchIndex = true;

          // Scrolls so that the first group for the tapped letter sits at the top of the list
          // (offset 0).
          t.setOnClickListener(v -> {
              TextView t1 = (TextView) v;
              ((LinearLayoutManager)Objects.requireNonNull(
                mBinding.list.getLayoutManager()))
                .scrollToPositionWithOffset(mAdapter.getIndexGroupPosition(t1.getText().toString()), 0
              );
          });
        }

      }

    }

    // Without an index the list gets width 0 and weight 100, so it takes the free width, with
    // margins on all sides.
    if (!hasSearchIndex) {
      int margin = (int) getResources().getDimension(R.dimen.margin);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100);
      params.setMargins(margin, margin, margin, margin);
      mBinding.list.setLayoutParams(params);
    }
  }

  /**
   * Title is the all-lists label followed by the item count in brackets, e.g. 12 rows give "…
   * [12]".
   */
  public void updateWindowTitle() {
    Objects.requireNonNull(((Main)requireActivity()).getSupportActionBar()).setTitle(
      getString(R.string.lt_all_lists) + " [" + mAdapter.getItemCount() + "]"
    );
  }
}
