/*
 * Shows the items returned by AdapterUnchecked, with a search filter, voice input, a sort toggle
 * and top/bottom scrolling, and puts in the action bar the number of shown rows whose checkbox is
 * not ticked. onCreateView wires the search field and the clear and microphone buttons. onResume
 * rebuilds the adapter on each call through populateList, which also resets the sort state and,
 * when no search text is present, refreshes the title count.
 */
package com.garvavo.android.liman;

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
import androidx.recyclerview.widget.DividerItemDecoration;

import com.garvavo.android.liman.databinding.ListUncheckedBinding;

import java.util.Objects;

public class ListUnchecked extends Fragment {

  private ListUncheckedBinding mBinding;
  private DatabaseHandler mDb;
  /**
   * Null until the first onResume; the text watcher, the menu handlers and updateWindowTitle all
   * read it.
   */
  private AdapterUnchecked adapter;
  /**
   * A value of 1 means ascending is current and 0 means descending is current. It is seeded from
   * the AUTOSORT preference in onCreateView, and set to 1 by populateList, which shows the list
   * ascending.
   */
  private int toggleSort;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    try {
      mDb = DatabaseHandler.getInstance(getContext());
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, @NonNull final MenuInflater inflater) {
    inflater.inflate(R.menu.list_unchecked, menu);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    mBinding = ListUncheckedBinding.inflate(getLayoutInflater(), container, false);
    try {
      // Dividers for rows of list
      mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

      mBinding.etSearch.addTextChangedListener(
          new TextWatcher() {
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

              // Text set while the field is unfocused, such as voice results, only recolours it;
              // populateList reapplies the current text when it rebuilds.
              if (mBinding.etSearch.hasFocus()) {
                adapter.getFilter().filter(s.toString().trim());
              }
            }

            @Override
            public void afterTextChanged(final Editable s) {}
          });

      addListenerBtDeleteSearch();
      addListenerBtMicro();
      // sort
      if (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0) {
        // ascending
        toggleSort = 1;
      } else {
        // descending
        toggleSort = 0;
      }
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
    return mBinding.getRoot();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    try {
      if (item.getItemId() == R.id.bottom) {
        // This entry is visible only when the adapter has more than MIN_LIST_THRESHOLD rows.
        mBinding.list.scrollToPosition(adapter.getItemCount() - 1);
      } else if (item.getItemId() == R.id.sort) {
        if (toggleSort == 0) {
          // from descending to ascending
          adapter.sortAscendByColumn(0);
          // The icon shows the opposite direction, which is what the next tap will apply.
          item.setIcon(R.drawable.ic_sort_z_a);
          toggleSort = 1;
        } else {
          // from ascending to descending
          adapter.sortDescendByColumn(0);
          item.setIcon(R.drawable.ic_sort_a_z);
          toggleSort = 0;
        }
      } else if (item.getItemId() == R.id.top) {
        mBinding.list.scrollToPosition(0);
      }
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
    return true;
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    try {
      // adapter is null before the first onResume, and top and bottom stay hidden until then.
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
      // Wrapped in the try so that a missing view or a failed capture shows a snackbar.
      Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), this.getClass().getSimpleName());

    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      populateList();
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
  }

  /**
   * setText("") runs before clearFocus, so if the field had focus the watcher still clears the
   * filter.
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
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                requireContext().getString(R.string.lt_speech_recording_info));
            mActivityResultLauncher.launch(intent);
          });
    } else {
      mBinding.ivMicro.setVisibility(View.GONE);
    }
  }

  /**
   * Registered as a field initializer so that it exists before the fragment is created, as the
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
                // An empty field takes the first result; otherwise the result is appended after a
                // space. The cursor then moves to the end and focus is requested.
                if (mBinding.etSearch.getText().toString().isEmpty()) {
                  spokenText =
                      Objects.requireNonNull(
                              intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                          .get(0);
                  mBinding.etSearch.setText(spokenText);
                } else {
                  spokenText =
                      " "
                          .concat(
                              Objects.requireNonNull(
                                      intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
                                  .get(0));
                  mBinding.etSearch.append(spokenText);
                }
                mBinding.etSearch.setSelection(mBinding.etSearch.length());
                mBinding.etSearch.requestFocus();
              }
            }
          });

  private void populateList() {

    adapter = new AdapterUnchecked(requireContext(), this);
    // Reset to 1 to match the ascending sort applied below, whatever the AUTOSORT seed was.
    toggleSort = 1;
    // With search text present, the filter is applied instead of the ascending sort and the title
    // is left unchanged.
    if (mBinding.etSearch.getText().toString().trim().length() > 0) {
      adapter.getFilter().filter(mBinding.etSearch.getText().toString().trim());
    } else {
      adapter.sortAscendByColumn(0);
      updateWindowTitle();
    }
    mBinding.list.setAdapter(adapter);
  }

  /**
   * Counts rows whose checkbox state is false among the adapter's current rows; 5 rows with 2
   * ticked give a title ending in " [3]".
   */
  public void updateWindowTitle() {

    int pendingToCheck = 0;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (!adapter.getCbState(i)) {
        ++pendingToCheck;
      }
    }
    Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar())
        .setTitle(getString(R.string.lt_unchecked_items_list) + " [" + pendingToCheck + "]");
  }
}
