/*
 * Shows three expandable entries built from string-array resources in a list whose adapter holds
 * their expanded state. onCreate turns on the options menu, and onCreateView builds the entries
 * through createEntry and hands them to AdapterVersionLog. The menu's expand and collapse items
 * act on that adapter afterwards. onPrepareOptionsMenu shrinks every menu title and then stores a
 * screenshot of the view through Utils.takeScreenShotToFile, which does nothing unless screenshots
 * are enabled in the preferences.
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

import com.garvavo.android.liman.databinding.ListVersionLogBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Shows the version log: the informations, the version history and the changes of the current
 * version, each an entry whose lines open on a tap. The lines are string-arrays in
 * values/version_log.xml.
 */
public class ListVersionLog extends Fragment {
    /**
     * Stays null when building the list throws in onCreateView, which is why onOptionsItemSelected
     * checks it before use.
     */
    private AdapterVersionLog mAdapter;

    private ListVersionLogBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.list_version_log, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager attaches the returned root itself.
        mBinding = ListVersionLogBinding.inflate(getLayoutInflater(), container, false);

        // Any failure here, such as a missing resource or a host without an action bar, is shown
        // as a snackbar through Main, and the root is still returned with whatever list state was
        // reached.
        try {
            ArrayList<TVersionLog> alVersionLog = new ArrayList<>();
            alVersionLog.add(createEntry(getString(R.string.lt_v_informations), R.array.version_log_informations));
            alVersionLog.add(createEntry(getString(R.string.lt_v_version_history), R.array.version_log_history));
            // The changes of the current version are shown opened.
            TVersionLog currentVersion = createEntry(getString(R.string.version_log_current_title), R.array.version_log_7_20_14012023);
            currentVersion.setExpanded(true);
            alVersionLog.add(currentVersion);

            mAdapter = new AdapterVersionLog(requireContext(), alVersionLog);
            mBinding.list.setAdapter(mAdapter);

            // Assumes the host activity is Main; requireNonNull throws into the catch below when
            // it has no action bar.
            Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_v_version_history));

        } catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }

        return mBinding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mAdapter != null) {
            if (item.getItemId() == R.id.expand) {
                mAdapter.expandAll();
            } else if (item.getItemId() == R.id.collapse) {
                mAdapter.collapseAll();
            }
        }

        // Returns true for every item, even one that is neither expand nor collapse, so the
        // selection is always treated as handled here.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // scale down menu group font for better fit
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            // requireNonNull throws for an item without a title.
            SpannableString spanString = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
            int end = spanString.length();
            // A factor of 0.8 draws the title at 80 percent of its normal text size.
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(spanString);
        }

        // take screenshot of this view
        Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
    }

    /**
     * Copies the array into a new ArrayList because Arrays.asList returns a fixed-size list that
     * could not grow or shrink later.
     */
    private TVersionLog createEntry(String title, int arrayId) {
        TVersionLog versionLog = new TVersionLog();
        versionLog.setVersionTitle(title);
        versionLog.setArrayChildren(new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayId))));
        return versionLog;
    }
}
