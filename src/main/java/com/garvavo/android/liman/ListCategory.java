/*
 * Lists the categories of the list whose id is held in the shared MainViewModel and lets the user
 * add, edit or delete them. The context menu first stores the chosen category in the view model.
 * Edit opens DlgManageCategory, and delete opens DlgConfirmAction with request key "ListCategory".
 * The confirmation comes back through the fragment result listener registered in onCreate, which
 * deletes the category and rebuilds the list. That key must match in both places.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.garvavo.android.liman.databinding.ListCategoryBinding;

import java.util.Objects;

public class ListCategory extends Fragment {
	private AdapterCategory		      mAdapter;
	private ListCategoryBinding		  mBinding;
	private DatabaseHandler			    mDb;
  private Dialog						      mDialogContextMenu;
	private MainViewModel           mMainViewModel;
  private int 						        mToggleSort;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    try {
      mDb = DatabaseHandler.getInstance(getContext());
      mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

      // The listener is tied to this fragment's lifecycle but registered on the activity's
      // fragment manager, where DlgConfirmAction is also shown.
      requireActivity().getSupportFragmentManager().setFragmentResultListener("ListCategory", this, (requestKey, result) -> {
        try {
          int action = result.getInt("action");

          switch (action) {
            // Deletes the category held in the view model, then replaces it with an empty
            // TCategory so no stale selection remains.
            case Globals.DELETE_CATEGORY: {
              mDb.deleteCategory(mMainViewModel.getCategory().getId());
              mMainViewModel.setCategory(new TCategory());
              break;
            }

            default: break;
          }

          // Runs for every result action, so the list is rebuilt and scrolled to the view model's
          // current category.
          populateList(mMainViewModel.getCategory().getId());

        } catch (Exception e) {
          ((Main)requireActivity()).snackBar(e);
        }});
    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }
	}

  @Override public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
	  inflater.inflate(R.menu.list_category, menu);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBinding = ListCategoryBinding.inflate(getLayoutInflater(), container, false);
    mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

    try {
      TList currentList = mDb.selectListWithId(mMainViewModel.getListId());

      // An auto-sorted list starts the toggle at 1, so the first sort tap sorts descending.
      if (currentList.getAutoSort()) {
        mToggleSort = 1;
      } else {
        mToggleSort = 0;
      }

      // Builds the adapter with category id 0 as the scroll target.
      populateList(0);
    } catch (Exception e) {
      ((Main)requireActivity()).snackBar(e);
    }

		return mBinding.getRoot();
	}

	@Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		// The add dialog receives only the ADD_CATEGORY action in its arguments.
		if (id == R.id.add) {
			try {
				Bundle bundle = new Bundle();
				bundle.putInt("action", Globals.ADD_CATEGORY);

				DlgManageCategory dlg = new DlgManageCategory();
				dlg.setArguments(bundle);
				dlg.show(requireActivity().getSupportFragmentManager(), "DlgManageCategory");
			} catch (Exception e) {
        ((Main)requireActivity()).snackBar(e);
			}
		}

		// Only reachable when more than Globals.MIN_LIST_THRESHOLD items are shown, because
		// onPrepareOptionsMenu hides bottom otherwise.
		if (id == R.id.bottom) mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);

		if (id == R.id.sort) {
			// Same two-state toggle as the icon logic in onPrepareOptionsMenu: 0 sorts ascending
			// and switches to 1 with the Z-A icon, 1 sorts descending and switches back.
			if (mToggleSort == 0) {
				mAdapter.sortAscend();
				item.setIcon(R.drawable.ic_sort_z_a);
				mToggleSort = 1;
			} else {
				mAdapter.sortDescend();
				item.setIcon(R.drawable.ic_sort_a_z);
				mToggleSort = 0;
			}
		}

		if (id == R.id.top) mBinding.list.scrollToPosition(0);

		return true;
	}

	@Override public void onPrepareOptionsMenu(@NonNull Menu menu) {
		if (mAdapter == null || mAdapter.getItemCount() <= Globals.MIN_LIST_THRESHOLD) {
      menu.findItem(R.id.bottom).setVisible(false);
      menu.findItem(R.id.top).setVisible(false);
		} else {
      menu.findItem(R.id.bottom).setVisible(true);
      menu.findItem(R.id.top).setVisible(true);
		}

		// Keeps the sort icon in step with mToggleSort when the menu is rebuilt.
		if (mToggleSort == 0) {
      menu.findItem(R.id.sort).setIcon(R.drawable.ic_sort_a_z);
		} else {
      menu.findItem(R.id.sort).setIcon(R.drawable.ic_sort_z_a);
		}
    // Sorting is offered only for more than two categories.
    menu.findItem(R.id.sort).setVisible(mAdapter != null && mAdapter.getItemCount() > 2);

    for (int i = 0; i < menu.size(); i++) {
      MenuItem mi = menu.getItem(i);
      SpannableString s = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
      int lenght = s.length();
      s.setSpan(new RelativeSizeSpan(0.8f), 0, lenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      mi.setTitle(s);
    }

    Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
	}

	/**
	 * Replaces the adapter on each call and then scrolls to the category with id iId, found by
	 * name through the adapter; the title shows the category count in brackets.
	 */
	public void populateList(int iId) throws SQLException {
		mAdapter = new AdapterCategory(getContext(), mMainViewModel.getListId(), this);
		mBinding.list.setAdapter(mAdapter);

		TCategory category = mDb.selectCategory(iId);
		String sCategory = category.getName();
		int iPosition = mAdapter.getPosition(sCategory);

		mBinding.list.scrollToPosition(iPosition);

		Objects.requireNonNull(((Main)requireActivity()).getSupportActionBar()).setTitle(
		  getString(R.string.lt_list_category) + " [" + mAdapter.getItemCount() + "]"
    );
	}

	/**
	 * The chosen category goes into the view model before any dialog opens, because the delete
	 * title and the result listener in onCreate both read it from there.
	 */
	public void showContextMenu(TCategory category) {
    // text resource, icon resource, action tag
    int[][] contextmenu = {
      {R.string.cm_edit, R.drawable.ic_edit, Globals.EDIT_CATEGORY},
      {R.string.cm_delete, R.drawable.ic_delete, Globals.DELETE_CATEGORY},
    };

    mMainViewModel.setCategory(category);

		IconContextMenu iconMenu = new IconContextMenu(getActivity());

    for (int[] ints : contextmenu) {
      iconMenu.addEntry(ints[0], ints[1], ints[2]);
    }

		// The dialog is shown before the click listener is set; this works because IconContextMenu
		// reads its handler only when an item is clicked.
		mDialogContextMenu = iconMenu.createMenu( getString(R.string.lt_options) );
		mDialogContextMenu.show();

		iconMenu.setOnClickListener(menuId -> {
			Bundle bundle = new Bundle();

			switch (menuId) {
				case Globals.DELETE_CATEGORY: {
          // The request key set here makes DlgConfirmAction report back to the listener registered
          // in onCreate.
          bundle.putString("title", getString(R.string.lt_delete_category, mMainViewModel.getCategory().getName()));
					bundle.putString("msg", getString(R.string.lt_confirm_delete));
					bundle.putInt("action", Globals.DELETE_CATEGORY);
					bundle.putString("requestKey", "ListCategory");

					DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
					dlgConfirmAction.setArguments(bundle);
					dlgConfirmAction.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");
					break;
				}

				case Globals.EDIT_CATEGORY: {
					try {
						bundle.putInt("action", Globals.EDIT_CATEGORY);

						DlgManageCategory dlg = new DlgManageCategory();
						dlg.setArguments(bundle);
						dlg.show(requireActivity().getSupportFragmentManager(), "DlgManageCategory");
					} catch (Exception e) {
            ((Main)requireActivity()).snackBar(e);
					}
					break;
				}

				default: break;
			}

			// Closes the context menu after any choice, including an unknown id.
			mDialogContextMenu.dismiss();
		});

		// Saves a screenshot of the dialog's decor view under the class name joined with the
		// options title.
		Utils.takeScreenShotToFile(
      getActivity(),
      Objects.requireNonNull(mDialogContextMenu.getWindow()).getDecorView(),
      getClass().getSimpleName() + "_" + getString(R.string.lt_options)
    );
	}
}
