/*
 * Shows the row items of the list whose id is stored in MainViewModel, using
 * AdapterListUndoRowitem, above a header built from the list's column properties. The first column
 * property decides two things: whether the horizontally scrolling layout is used and whether a
 * header is shown. Undo restores the selected items at once, while permanent delete goes through
 * DlgConfirmAction and returns under the key "ListUndoRowItem". The ids of expanded items live in
 * the activity-scoped MainViewModel, and populateList reapplies them each time it rebuilds the
 * adapter, including on every resume. onCreate must set mDb and mMainViewModel before onCreateView
 * uses them, and onCreateView must set mRecyclerView before populateList runs.
 */
package com.garvavo.android.liman;

import android.database.SQLException;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class ListUndoRowItem extends Fragment {
	private View mView;
	private AdapterListUndoRowitem mAdapter;
	private TList mList;
	private DatabaseHandler mDb;
	private RecyclerView mRecyclerView;
	/**
	 * Column properties of mList; element 0 chooses the layout variant and whether the header
	 * appears.
	 */
	private ArrayList<TColumnProp> mAlColumnProp;
	/**
	 * Scoped to the activity, so the list id, the password and the expanded ids outlive this
	 * fragment's view.
	 */
	private MainViewModel mMainViewModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		try {
			mDb = DatabaseHandler.getInstance(getContext());
			mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
			// The expanded ids are cleared only on a fresh start; after recreation from saved
			// state they are kept, so populateList can expand the same items again.
			if (savedInstanceState == null){
				mMainViewModel.removeAllRowItemAlExpanded();
			}

			// handle result of the permanent delete confirmation
			requireActivity().getSupportFragmentManager().setFragmentResultListener("ListUndoRowItem", this, (requestKey, result) -> {
				try {
					int action = result.getInt("action");
					if (action == Globals.REMOVE){

						// remove selected items and its data
						for (int i = 0; i < mAdapter.getAlRowItemDeleteUndo().size(); i++) {
							// Deleting needs the owning list as well as the item id; the view is
							// rebuilt only once, after all selected items are gone.
							mDb.deleteRowItem(mList, mAdapter.getAlRowItemDeleteUndo().get(i).getId(), false);
						}

						populateList();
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
		inflater.inflate(R.menu.list_undo_rowitem, menu);
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The list comes from the id held in the view model, and its id is then used to fetch
            // the column properties.
            mList = mDb.selectListWithId(mMainViewModel.getListId());

            // get column props
            mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());

            // A positive pixel width on the first column selects the horizontally scrolling
            // layout; zero or less selects the fixed layout, where columns share the width by
            // weight.
            if (mAlColumnProp.get(0).getWidthPixel() > 0){
            	// horizontal scroll view
            	mView = inflater.inflate(R.layout.list_undo_rowitem_hsv, container, false);
            	
            }else {
            	// normal scroll view with fixed items per row
            	mView = inflater.inflate(R.layout.list_undo_rowitem, container, false);
            }

            mRecyclerView = mView.findViewById(R.id.list);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

			// showHeader needs both mView and mList, so it runs after both are set.
			showHeader();
        }catch (Exception e) {
            ((Main) requireActivity()).snackBar(e);
        }
		
        return mView;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// notify ListRowItem to repopulate
		Bundle bundle = new Bundle();
		bundle.putInt("action", Globals.UNDO);
		getParentFragmentManager().setFragmentResult("ListRowItem", bundle);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		try {
			if (item.getItemId() == R.id.delete_permanently) {
				String title = getString(R.string.lt_delete_selected_files_permanently);

				// show confirmation dialog before permanent delete of the selected items
				Bundle bundle = new Bundle();
				bundle.putString("requestKey", "ListUndoRowItem");
				bundle.putString("title", title);
				bundle.putString("msg", getString(R.string.lt_confirm_remove));
				bundle.putInt("action", Globals.REMOVE);
				DlgConfirmAction dlgDeleteRowitem = new DlgConfirmAction();
				dlgDeleteRowitem.setArguments(bundle);
				dlgDeleteRowitem.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");

			} else if (item.getItemId() == R.id.undo) {
				for (int i = 0; i < mAdapter.getAlRowItemDeleteUndo().size(); i++) {
					mDb.undoRowItem(mAdapter.getAlRowItemDeleteUndo().get(i));
				}
				populateList();

			} else if (item.getItemId() == R.id.bottom) {
				// The last index is the item count minus one; the menu offers this only above
				// MIN_LIST_THRESHOLD items.
				mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

			} else if (item.getItemId() == R.id.collapse) {
				// Collapsing and expanding happen in the adapter, which can record the change
				// through the listExpanded methods of this fragment.
				mAdapter.collapseAll();

			} else if (item.getItemId() == R.id.expand) {
				mAdapter.expandAll();

			} else if (item.getItemId() == R.id.top) {
				mRecyclerView.scrollToPosition(0);
			}

		} catch(Exception e) {
			((Main) requireActivity()).snackBar(e);
		}

		return true;
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		try {
			if (mAdapter != null && mAdapter.getEnableMenuItem()) {
				// Item is selected
				menu.findItem(R.id.delete_permanently).setVisible(true);
				menu.findItem(R.id.undo).setVisible(true);
			} else {
				// There is no item selected
				menu.findItem(R.id.delete_permanently).setVisible(false);
				menu.findItem(R.id.undo).setVisible(false);
			}

			if (mAdapter != null) {

				// Top and bottom appear only for lists longer than MIN_LIST_THRESHOLD.
				if (mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD) {
					menu.findItem(R.id.bottom).setVisible(true);
					menu.findItem(R.id.top).setVisible(true);
				} else {
					menu.findItem(R.id.bottom).setVisible(false);
					menu.findItem(R.id.top).setVisible(false);
				}

				// The number of expandable items is compared with the number of expanded ids: with
				// 5 expandable, 5 expanded shows only collapse, 0 expanded shows only expand, and
				// 2 expanded shows both.
				int cntExpandable = mAdapter.getCntExpandable();
				if (cntExpandable == 0) {
					menu.findItem(R.id.collapse).setVisible(false);
					menu.findItem(R.id.expand).setVisible(false);

				} else if (cntExpandable == mMainViewModel.getAlExpanded().size()) {
					// all items are expanded
					menu.findItem(R.id.collapse).setVisible(true);
					menu.findItem(R.id.expand).setVisible(false);

				} else if (cntExpandable > 0 && mMainViewModel.getAlExpanded().size() == 0) {
					// all items are collapsed
					menu.findItem(R.id.collapse).setVisible(false);
					menu.findItem(R.id.expand).setVisible(true);

				} else if (cntExpandable > 0) {
					// some rowitems are expanded
					menu.findItem(R.id.collapse).setVisible(true);
					menu.findItem(R.id.expand).setVisible(true);
				}

				// scale down menu group font for better fit
				for (int i = 0; i < menu.size(); i++) {
					MenuItem mi = menu.getItem(i);
					SpannableString spanString = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
					int end = spanString.length();
					spanString.setSpan(new RelativeSizeSpan(0.8f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mi.setTitle(spanString);
				}

				// take screenshot of this view
				Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(),  getClass().getSimpleName());
			}

		}catch (Exception e){
			((Main) requireActivity()).snackBar(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Every resume reloads the rows and reapplies the saved expansion.
			populateList();
		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}
	}

	/**
	 * These hooks reach the adapter through the this reference passed in populateList, and they
	 * only forward to the view model.
	 */
	public void listExpandedAddRowItem(int rowItemId){
		mMainViewModel.addRowItemAlExpanded(rowItemId);
	}

	public void listExpandedRemoveAllRowItem(){ mMainViewModel.removeAllRowItemAlExpanded(); }

	public void listExpandedRemoveRowItem(int rowItemId){
		mMainViewModel.removeRowItemAlExpanded(rowItemId);
	}

	public void populateList() throws Exception {


		// A new adapter is built for each refresh from the activity, the list, this fragment and
		// the view model's password.
		mAdapter = new AdapterListUndoRowitem(requireActivity(), mList, this, mMainViewModel.getPassword());
		mRecyclerView.setAdapter(mAdapter);

		updateWindowTitle();

		// expand the groups of the previously expanded row items
		for (int i = 0; i < mMainViewModel.getAlExpanded().size(); i++) {
			for (int x = 0; x < mAdapter.getItemCount(); x++) {
				if (mAdapter.getItem(x, 0).getId() == mMainViewModel.getAlExpanded().get(i)) {
					mAdapter.expand(mAdapter.getGroupPosition(mMainViewModel.getAlExpanded().get(i)));
					break;
				}
			}
		}

		// expand last expanded items
		mAdapter.expandSelected(mMainViewModel.getAlExpanded());

		// After a rebuild the view always returns to the first row, even after an undo or a
		// delete.
		mRecyclerView.scrollToPosition(0);

		// Brings the undo, delete, top, bottom, expand and collapse items in line with the new
		// adapter.
		requireActivity().invalidateOptionsMenu();
	}

	// show header
	private void showHeader() {
		LinearLayout llHeader = mView.findViewById(R.id.ll_header);

		// get column props
		mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());
		// A null header on the first column hides the whole header row, even if other columns have
		// header text.
		if (mAlColumnProp.get(0).getHeader() != null) {
			// create individual params
			int margin = getResources().getDimensionPixelSize(R.dimen.margin);
			LinearLayout.LayoutParams[] paramsTvColumnProp = new LinearLayout.LayoutParams[mAlColumnProp.size()];
			// A single column gets wrap-content size with margins on all sides.
			if (mAlColumnProp.size() == 1) {
				paramsTvColumnProp[0] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsTvColumnProp[0].setMargins(margin, margin, margin, margin);
				paramsTvColumnProp[0].gravity = Gravity.CENTER_VERTICAL;
			} else {
				for (int i = 0; i < mAlColumnProp.size(); i++) {
					// Tests column 0 rather than column i, so every column follows the first
					// column's sizing mode.
					if (mAlColumnProp.get(0).getWidthPixel() > 0) {
						// horizontal scroll view
						paramsTvColumnProp[i] = new LinearLayout.LayoutParams(mAlColumnProp.get(i).getWidthPixel(), ViewGroup.LayoutParams.WRAP_CONTENT);
					}else {
						// A width of 0 with a weight splits the free space by weight: weights 1
						// and 2 give the columns one third and two thirds.
						paramsTvColumnProp[i] = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, mAlColumnProp.get(i).getWidthWeight());
					}

					paramsTvColumnProp[i].gravity = Gravity.CENTER_VERTICAL;
					paramsTvColumnProp[i].setMargins(margin, margin, margin, margin);
				}
			}

			// Old header views are cleared first, so calling this again does not add a second set.
			llHeader.removeAllViews();
			TextView[] tvColumnProp = new TextView[mAlColumnProp.size()];
			for (int i = 0; i < mAlColumnProp.size(); i++) {
				tvColumnProp[i] = new TextView(getContext());

				tvColumnProp[i].setText(mAlColumnProp.get(i).getHeader());
				// Puts the sort icon to the left of each header text.
				tvColumnProp[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort, 0, 0, 0);
				llHeader.addView(tvColumnProp[i], paramsTvColumnProp[i]);
			}

			// One shared params object is used for every trailing placeholder.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			if (mList.getCheckbox()) {
				CheckBox cb = new CheckBox(getContext());
				// INVISIBLE, unlike GONE, keeps the view's space in the layout, so the header
				// reserves room for a checkbox without drawing one.
				cb.setVisibility(View.INVISIBLE);
				cb.setLayoutParams(params);
				llHeader.addView(cb, params);
			}
			if (mList.getSwipeDelete()) {
				ImageView ivSwipeDelete = new ImageView(getContext());
				ivSwipeDelete.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.ic_swipe_delete, null));
				ivSwipeDelete.setVisibility(View.INVISIBLE);
				ivSwipeDelete.setLayoutParams(params);
				llHeader.addView(ivSwipeDelete, params);
			}
			// The reorder placeholder is added only when auto sort is off.
			if (!mList.getAutoSort()) {
				ImageView iv = new ImageView(getContext());
				iv.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.ic_reorder, null));
				iv.setVisibility(View.INVISIBLE);
				iv.setLayoutParams(params);
				llHeader.addView(iv, params);
			}
		} else {
			llHeader.setVisibility(View.GONE);
		}
	}

	public void updateWindowTitle() throws SQLException {
		// The title shows the string and the current count, such as "[4]" for four items; mAdapter
		// must already be set.
		Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_undo_rowitem) + " [" + mAdapter.getItemCount() + "]");
	}
}
