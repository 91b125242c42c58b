/*
 * A fragment that lists one directory, lets the user check entries and then delete, rename, zip,
 * unzip, view or send them, or pick a file or directory for the calling screen. populateList
 * rebuilds the adapter from disk, with a parent-directory entry always at index 0, and resets the
 * checked count. The adapter reports the focused item and checked count through
 * enableDisableMenuItems, which stores them and invalidates the menu so onPrepareOptionsMenu can
 * enable items. Dialogs send their outcome back through the "ListFileExplorer" fragment result,
 * which runs the action and then reloads the list.
 */
package com.garvavo.android.liman;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.garvavo.android.liman.databinding.ListFileExplorerBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 File Explorer browse on the file system and provide file information, perform file actions
 */
public class ListFileExplorer extends Fragment {

	// declare view components
	private ListFileExplorerBinding mBinding;

	// define constants
	private static final int NOACTION = 1;

	// declare class variable
	private DateFormat mDateFormat;
	/**
	 * Directory being shown; restored from saved state, replaced by populateList when the
	 * directory cannot be listed, and replaced by setSelection.
	 */
	private File mCurrentDir;
	/**
	 * Why the screen was opened, read from the "action" argument; it decides what the select menu
	 * item does and whether it is shown.
	 */
	private int mAction = NOACTION;
	/**
	 * Number of checked entries; populateList sets it to 0 and enableDisableMenuItems updates it,
	 * and onPrepareOptionsMenu branches on 0, 1 or more.
	 */
	private int mCntChecked;
	/**
	 * Rebuilt on each populateList call; position 0 holds the parent-directory entry, so real
	 * entries start at 1.
	 */
	private AdapterFileExplorer mAdapter;
	/**
	 * Activity-scoped view model whose file is the entry last focused in the adapter; the rename,
	 * view, unzip and menu checks read it.
	 */
	private MainViewModel mMainViewModel;
	/**
	 * Path last picked: starts as the current directory in onCreateView and is overwritten per
	 * checked entry by select and send.
	 */
	private String mSelectedFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
		// called.
		setHasOptionsMenu(true);

		// set date format
		mDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());

		// Can only interact view model after onCreate method complete
		mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

		// The arguments are kept when the fragment is created again, e.g. after a rotation
		mAction = requireArguments().getInt("action", NOACTION);

		// recall last selected directory and entries cntChecked
		if (savedInstanceState != null) {
			// Recreated fragment: the checked count and directory come from onSaveInstanceState,
			// so "SAVED2" must be present or requireNonNull throws.
			mCntChecked = savedInstanceState.getInt("SAVED1", 0);
			mCurrentDir = new File(Objects.requireNonNull(savedInstanceState.getString("SAVED2")));
		} else {
			// Fresh start: the directory comes from the "directory" argument.
			mCurrentDir = new File(requireArguments().getString("directory"), "");
		}


		// define fragment result
		requireActivity().getSupportFragmentManager()
				.setFragmentResultListener("ListFileExplorer", this, (requestKey, result) -> {
					// Handles results sent under "ListFileExplorer", such as the delete
					// confirmation whose bundle names this key as its requestKey.
					switch (result.getInt("action")) {
						// delete selected
						case Globals.DELETE_FILE:
							delete();
							// Runs before the list is reloaded, so item 0 is still the parent
							// entry of the old adapter; the view model then points at that parent
							// instead of a deleted file.
							mMainViewModel.setFile(mAdapter.getItem(0));
							break;

						// create archive
						case Globals.CREATE_ARCHIVE:
							createArchive(result.getString("value"));
							break;

						// rename selected
						case Globals.RENAME_FILE:
							// Only the view model's copy of the focused entry takes the new path
							// here; the list itself is reread from disk just below.
							mMainViewModel.getFile().setAbsolutePath(result.getString("value"));
							break;
					}
					// Every result ends with a full reload, which also clears all checks and the
					// checked count.
					populateList(mCurrentDir);
					mBinding.tvPath.setText(mCurrentDir.getPath());
					updateWindowTitle();
				});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.file_explorer, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init view binding
		mBinding = ListFileExplorerBinding.inflate(getLayoutInflater(), container, false);

		// create custom divider
		try {

			// get referenced list item
			mSelectedFile = mCurrentDir.toString();

			// create decorator item for recycle view
			mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}

		return mBinding.getRoot();
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		try {
			// One bundle is shared by the branches; each fills only the keys its dialog or
			// fragment reads.
			Bundle bundle = new Bundle();

			if (item.getItemId() == R.id.add) {
				bundle.putInt("action", Globals.ADD_DIRECTORY);
				// The new directory's parent is passed as the current directory path.
				bundle.putString("filename", mCurrentDir.toString());

				DlgAddDirectory dlgAddDirectory = new DlgAddDirectory();
				dlgAddDirectory.setArguments(bundle);
				dlgAddDirectory.show(requireActivity().getSupportFragmentManager(), "DlgAddDirectory");

			} else if (item.getItemId() == R.id.bottom) {
				// Last position is the item count minus one; this includes the parent entry at 0.
				mBinding.list.scrollToPosition(mAdapter.getItemCount() - 1);

			} else if (item.getItemId() == R.id.delete) {
				bundle.putString("title", getString(R.string.lt_delete_selected_files));
				bundle.putString("msg", getString(R.string.lt_confirm_delete));
				// Routes the confirmation back to the listener registered in onCreate, where
				// DELETE_FILE calls delete().
				bundle.putString("requestKey", "ListFileExplorer");
				bundle.putInt("action", Globals.DELETE_FILE);

				DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
				dlgConfirmAction.setArguments(bundle);
				dlgConfirmAction.show(requireActivity().getSupportFragmentManager(), "DlgConfirmAction");

			} else if (item.getItemId() == R.id.rename) {
				bundle.putString("directory", mCurrentDir.toString());
				// Renames the focused entry held in the view model, not every checked entry.
				bundle.putString("filename", mMainViewModel.getFile().getAbsolutePath());

				DlgRenameFile dlgRenameFile = new DlgRenameFile();
				dlgRenameFile.setArguments(bundle);
				dlgRenameFile.show(requireActivity().getSupportFragmentManager(), "DlgRenameFile");

			} else if (item.getItemId() == R.id.select) {
				// Goes through every position, including the parent entry at 0, and acts on each
				// checked one in turn.
				for (int i = 0; i < mAdapter.getItemCount(); i++) {

					if (mAdapter.getItem(i).isChecked()) {

						//get selected file name
						mSelectedFile = mAdapter.getItem(i).getAbsolutePath();

						try {
							// Backup and export pick a writable directory and hand it back as a
							// "Preference" fragment result; any other action imports a text file
							// as a list.
							switch (mAction) {
								case Globals.CHOOSE_BACKUP_DIRECTORY:
								case Globals.CHOOSE_EXPORT_DIRECTORY:
									// verify file is directory
									File selectedDir = new File(mSelectedFile);
									if (selectedDir.isDirectory()) {

										// verify selected directory is writable
										if (FileIO.isDirWritable(mSelectedFile)) {

											// define fragment result
											Bundle resultBundle = new Bundle();
											resultBundle.putString("filename", mSelectedFile);

											if (mAction == Globals.CHOOSE_BACKUP_DIRECTORY) {
												resultBundle.putString("origin", "BACKUP_DIR");
											} else {
												resultBundle.putString("origin", "EXPORT_DIR");
											}
											// "origin" tells the receiving screen whether the path
											// is for backups or exports; the screen is then left
											// with a back press.
											requireActivity().getSupportFragmentManager().setFragmentResult("Preference", resultBundle);

											// return called fragment and refresh calling view
											requireActivity().onBackPressed();
										} else {
											((Main) requireActivity()).snackBarInfo(getString(R.string.lt_error_directory_not_writable));
										}
									}
									break;
								default:
									// Binary files are refused with a message; text files are read
									// line by line and passed to the database import, which
									// returns the new list id.
									if (FileIO.isBinaryFile(mSelectedFile)) {
										((Main) requireActivity()).snackBarInfo(getString(R.string.lt_error_file_import));
									} else {
										// read file
										ArrayList<String> alItems = new FileIO().readFile(mSelectedFile);

										// insert into db
										int listId = DatabaseHandler.getInstance(requireContext()).importListOfItemFromExport(alItems, mSelectedFile);

										// set broadcast variable
										Intent intent = new Intent();
										intent.setAction("ListMain");
										intent.putExtra("listId", listId);
										intent.putExtra("result", getString(R.string.lt_import_completed));
										LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requireContext());

										// return called fragment first: ListMain receives "ListMain" only while it is in front
										requireActivity().onBackPressed();
										broadcastManager.sendBroadcast(intent);
									}
									break;
							}

						} catch (Exception e) {
							((Main) requireActivity()).snackBar(e);
						}
					}
				}

			} else if (item.getItemId() == R.id.send) {
				// Builds one multi-attachment share intent with the app name as subject and an
				// e-mail MIME type.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				emailIntent.setType("message/rfc822");

				ArrayList<Uri> alUri = new ArrayList<>();
				for (int i = 0; i < mAdapter.getItemCount(); i++) {
					if (mAdapter.getItem(i).isChecked()) {

						//get selected file name
						mSelectedFile = mAdapter.getItem(i).getAbsolutePath();

						// attach all files selected
						Uri fileUri = Uri.parse("file://" + mSelectedFile);
						alUri.add(fileUri);
					}
				}

				// On API levels above N_MR1 the process VM policy is replaced by one built from a
				// new builder before the chooser starts.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					builder.detectFileUriExposure();
				}

				// The list is reloaded afterwards, which clears all checks.
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, alUri);
				startActivity(Intent.createChooser(emailIntent, getString(R.string.lt_choose_client)));

				// Refresh fragment values
				populateList(mCurrentDir);

			} else if (item.getItemId() == R.id.unzip) {
				String zipFilePath = mMainViewModel.getFile().getAbsolutePath();
				String destinationFolderPath = mCurrentDir.getPath();

				// Extraction runs off the main thread into the current directory; the outcome is
				// handed back to the UI thread afterwards.
				Thread t = new Thread(new Runnable() {
					String error;

					@Override
					public void run() {
						try {
							Utils.unzip(zipFilePath, destinationFolderPath, null);

						} catch (Exception e) {
							// Only the message text is kept, so the UI thread can show it wrapped
							// in a new Exception.
							error = e.toString();
						}

						// The screen may be gone by now; then there is nothing to show.
						final Main main = (Main) getActivity();
						// A null activity means the fragment is detached, so no UI work is
						// attempted.
						if (main == null) {
							return;
						}
						main.runOnUiThread(() -> {
							if (error != null) {
								main.snackBar(new Exception(error));
							} else {
								populateList(mCurrentDir);
								updateWindowTitle();
								// After a successful unzip the list is reloaded and scrolled to
								// the position the adapter gives for the destination path.
								mBinding.list.scrollToPosition(mAdapter.getPosition(destinationFolderPath));
							}
						});
					}
				});
				t.start();

			} else if (item.getItemId() == R.id.view) {
				// Extension is taken from the last dot, so "a.b.pdf" yields ".pdf"; a path with no
				// dot makes substring throw, which the outer catch shows as a snackbar.
				String sFileExt = mMainViewModel.getFile().getAbsolutePath()
						.substring(mMainViewModel.getFile().getAbsolutePath().lastIndexOf("."));
				String lineSeparator = System.lineSeparator();

				// check and set key for attachment
				if (FileIO.isImageFile(mMainViewModel.getFile().getAbsolutePath())) {
					bundle.putString("attachment", mMainViewModel.getFile().getAbsolutePath());
					((Main) requireActivity()).showFragment(Attachment.class, bundle);

				} else if (sFileExt.equals(".pdf")) {
					// Images open in the Attachment fragment, PDFs go to an external viewer, and
					// other non-binary files are read into DlgFileView; binary non-PDF files do
					// nothing.
					File pdfFile = new File(mMainViewModel.getFile().getAbsolutePath());
					// The file is exposed through a FileProvider content URI.
					Uri mUri = FileProvider.getUriForFile(requireContext(), "com.garvavo.android.liman_lite.FileProvider", pdfFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(mUri, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_TITLE, mMainViewModel.getFile().getAbsolutePath());
					startActivity(intent);

				} else if (!FileIO.isBinaryFile(mMainViewModel.getFile().getAbsolutePath())) {
					// Lines are joined with the platform line separator, so the last line also
					// ends with one.
					StringBuilder text = new StringBuilder();
					try (BufferedReader br = new BufferedReader(new FileReader(mMainViewModel.getFile().getAbsolutePath()))) {
						String line;

						while ((line = br.readLine()) != null) {
							text.append(line);
							text.append(lineSeparator);
						}

						bundle.putString("msg", text.toString());
						DlgFileView dlgFileView = new DlgFileView();
						dlgFileView.setArguments(bundle);
						dlgFileView.show(requireActivity().getSupportFragmentManager(), "DlgFileView");

					} catch (Exception e) {
						((Main) requireActivity()).snackBar(e);
					}
				}

			} else if (item.getItemId() == R.id.zip) {
				try {
					// The zip dialog is shown with no arguments.
					DlgCreateZipFile dlgCreateZipFile = new DlgCreateZipFile();
					dlgCreateZipFile.show(requireActivity().getSupportFragmentManager(), "DlgCreateZipFile");

				} catch (Exception e) {
					((Main) requireActivity()).snackBar(e);
				}


			} else if (item.getItemId() == R.id.top) {
				// Scrolls to position 0, the parent entry.
				mBinding.list.scrollToPosition(0);
			}

		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}

		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Menu state is rebuilt from mCntChecked, the focused file in the view model and mAction;
		// disabled items also get a semi-transparent icon.
		try {
			// set scroll menu visibility
			if (mAdapter  == null || mAdapter.getItemCount() <= Globals.MIN_LIST_THRESHOLD) {
				// Scroll shortcuts appear only when the list is longer than
				// Globals.MIN_LIST_THRESHOLD, or are hidden when no adapter exists yet.
				menu.findItem(R.id.bottom).setVisible(false);
				menu.findItem(R.id.top).setVisible(false);
			} else {
				menu.findItem(R.id.bottom).setVisible(true);
				menu.findItem(R.id.top).setVisible(true);
			}

			// set action menu visibility
			if (mCntChecked == 0) {
				// Nothing checked: every file action is disabled.
				menu.findItem(R.id.delete).setEnabled(false);
				menu.findItem(R.id.rename).setEnabled(false);
				menu.findItem(R.id.select).setEnabled(false);
				menu.findItem(R.id.send).setEnabled(false);
				menu.findItem(R.id.unzip).setEnabled(false);
				menu.findItem(R.id.view).setEnabled(false);
				menu.findItem(R.id.zip).setEnabled(false);

				// show is disabled (semi transparent)
				Objects.requireNonNull(menu.findItem(R.id.delete).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.rename).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.send).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.unzip).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.view).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.zip).getIcon()).setAlpha(Globals.VIEW_DISABLED);

			} else if (mCntChecked == 1) {
				// Exactly one checked: delete, rename and zip always apply, and the rest depend on
				// whether the focused entry is a directory.
				menu.findItem(R.id.delete).setEnabled(true);
				menu.findItem(R.id.rename).setEnabled(true);
				menu.findItem(R.id.zip).setEnabled(true);

				// show is enabled
				Objects.requireNonNull(menu.findItem(R.id.delete).getIcon()).setAlpha(Globals.VIEW_ENABLED);
				Objects.requireNonNull(menu.findItem(R.id.rename).getIcon()).setAlpha(Globals.VIEW_ENABLED);
				Objects.requireNonNull(menu.findItem(R.id.zip).getIcon()).setAlpha(Globals.VIEW_ENABLED);

				// Directories cannot be viewed or sent; select is allowed only when picking a
				// backup or export directory.
				if (mMainViewModel.getFile().isDirectory()) {
					menu.findItem(R.id.view).setEnabled(false);
					Objects.requireNonNull(menu.findItem(R.id.view).getIcon()).setAlpha(Globals.VIEW_DISABLED);

					if (mAction == Globals.CHOOSE_BACKUP_DIRECTORY || mAction == Globals.CHOOSE_EXPORT_DIRECTORY) {
						menu.findItem(R.id.select).setEnabled(true);
						Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_ENABLED);
					} else {
						menu.findItem(R.id.select).setEnabled(false);
						Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_DISABLED);
					}

					menu.findItem(R.id.send).setEnabled(false);
					Objects.requireNonNull(menu.findItem(R.id.send).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				} else {
					// Files can be selected and sent.
					menu.findItem(R.id.select).setEnabled(true);
					menu.findItem(R.id.send).setEnabled(true);

					if (FileIO.isImageFile(mMainViewModel.getFile().getAbsolutePath()) ||
							(!FileIO.isBinaryFile(mMainViewModel.getFile().getAbsolutePath()))) {
						// Viewable when the file is an image or is not binary.
						menu.findItem(R.id.view).setEnabled(true);
						Objects.requireNonNull(menu.findItem(R.id.view).getIcon()).setAlpha(Globals.VIEW_ENABLED);
					} else {
						menu.findItem(R.id.view).setEnabled(false);
						Objects.requireNonNull(menu.findItem(R.id.view).getIcon()).setAlpha(Globals.VIEW_DISABLED);
					}

					// Unzip is offered only when FileIO.isValidZipFile accepts the focused file.
					if (FileIO.isValidZipFile(mMainViewModel.getFile().getAbsolutePath())) {
						menu.findItem(R.id.unzip).setEnabled(true);
						Objects.requireNonNull(menu.findItem(R.id.unzip).getIcon()).setAlpha(Globals.VIEW_ENABLED);
					} else {
						menu.findItem(R.id.unzip).setEnabled(false);
						Objects.requireNonNull(menu.findItem(R.id.unzip).getIcon()).setAlpha(Globals.VIEW_DISABLED);
					}

					Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_ENABLED);
					Objects.requireNonNull(menu.findItem(R.id.send).getIcon()).setAlpha(Globals.VIEW_ENABLED);
				}
			} else {
				// Several checked: only bulk actions stay enabled, namely delete and zip, plus
				// send unless the focused entry is a directory.
				menu.findItem(R.id.delete).setEnabled(true);
				menu.findItem(R.id.rename).setEnabled(false);
				menu.findItem(R.id.select).setEnabled(false);
				menu.findItem(R.id.unzip).setEnabled(false);
				menu.findItem(R.id.view).setEnabled(false);
				menu.findItem(R.id.zip).setEnabled(true);

				// show is enabled (none transparent)
				Objects.requireNonNull(menu.findItem(R.id.delete).getIcon()).setAlpha(Globals.VIEW_ENABLED);

				// show is disabled (semi transparent)
				Objects.requireNonNull(menu.findItem(R.id.rename).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.unzip).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.view).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				Objects.requireNonNull(menu.findItem(R.id.zip).getIcon()).setAlpha(Globals.VIEW_ENABLED);

				// Only the focused entry is tested here, not every checked entry.
				if(mMainViewModel.getFile().isDirectory()) {
					menu.findItem(R.id.send).setEnabled(false);
					Objects.requireNonNull(menu.findItem(R.id.send).getIcon()).setAlpha(Globals.VIEW_DISABLED);
				} else {
					menu.findItem(R.id.send).setEnabled(true);
					Objects.requireNonNull(menu.findItem(R.id.send).getIcon()).setAlpha(Globals.VIEW_ENABLED);
				}

				// In this branch every menu title is redrawn at 80% of its size.
				for (int i = 0; i < menu.size(); i++) {
					MenuItem mi = menu.getItem(i);
					SpannableString mNewTitle = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
					int mNewTitleLength = mNewTitle.length();
					mNewTitle.setSpan(new RelativeSizeSpan(0.8f), 0, mNewTitleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mi.setTitle(mNewTitle);
				}
			}

			 // set select visibility depending on calling action (import list, backup or export directory)
			if(mMainViewModel.getFile() != null && !mMainViewModel.getFile().isDirectory()
					&& !FileIO.isBinaryFile(mMainViewModel.getFile().getAbsolutePath())
					&& mAction == Globals.CHOOSE_IMPORT_FILE
					&& mCntChecked == 1) {
				// This block runs last and overrides the select state set above: importing needs
				// one checked non-binary file.
				menu.findItem(R.id.select).setEnabled(true);
				menu.findItem(R.id.select).setVisible(true);
				Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_ENABLED);
			} else if(mMainViewModel.getFile() != null && mMainViewModel.getFile().isDirectory()
					&& (mAction == Globals.CHOOSE_BACKUP_DIRECTORY
					|| mAction == Globals.CHOOSE_EXPORT_DIRECTORY)
					&& mCntChecked == 1) {
				// Backup or export needs one checked directory.
				menu.findItem(R.id.select).setEnabled(true);
				menu.findItem(R.id.select).setVisible(true);
				Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_ENABLED);
			} else {
				// In every other case select is hidden as well as disabled.
				menu.findItem(R.id.select).setEnabled(false);
				menu.findItem(R.id.select).setVisible(false);
				Objects.requireNonNull(menu.findItem(R.id.select).getIcon()).setAlpha(Globals.VIEW_DISABLED);
			}


			// screen shot
			Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), this.getClass().getSimpleName());

		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// refresh list
		populateList(mCurrentDir);
		// Runs each time the fragment returns to the front, so the list reflects the disk and all
		// checks are cleared.
		mBinding.tvPath.setText(mCurrentDir.getPath());

		updateWindowTitle();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// save instance values
		outState.putInt("SAVED1", mCntChecked);
		// Keys match those read in onCreate; only the count and the directory path survive
		// recreation, not which entries were checked.
		outState.putString("SAVED2", mCurrentDir.toString());
	}

	// region ** private class methods **

	/**
	 * Create archive from selected items
	 */
	private void createArchive(String fileName) {
		// fileName is the archive name; the zip is written into the current directory.
		ArrayList<String> alFilesToAdd = new ArrayList<>();
		// Example: current directory /sdcard/docs and name "a.zip" give /sdcard/docs/a.zip.
		final String zipFilePath = mCurrentDir.getPath() + File.separator + fileName;  // Path with file name

		// Starts at 1 to skip the parent-directory entry at position 0.
		for (int i = 1; i < mAdapter.getItemCount(); i++) {
			if (mAdapter.getItem(i).isChecked()) {
				// skip the archive itself so it is not added to the zip
				if (mAdapter.getItem(i).getAbsolutePath().equals(zipFilePath)) {
					continue;
				}

				// add to array list to add to zip file
				alFilesToAdd.add(mAdapter.getItem(i).getAbsolutePath());
			}
		}

		// Zipping runs on a worker thread; errors and the refresh are passed back through
		// runOnUiThread, as in the unzip branch.
		Thread t = new Thread(new Runnable() {
			String error;

			@Override
			public void run() {
				try {
					Utils.zip(alFilesToAdd, zipFilePath, null);

				} catch (Exception e) {
					error = e.toString();
				}

				// The screen may be gone by now; then there is nothing to show.
				final Main main = (Main) getActivity();
				if (main == null) {
					return;
				}
				main.runOnUiThread(() -> {
					if (error != null) {
						main.snackBar(new Exception(error));
					} else {
						populateList(mCurrentDir);
						updateWindowTitle();

						// Scrolls to the position the reloaded adapter gives for the archive name.
						mBinding.list.scrollToPosition(mAdapter.getPosition(fileName));
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Delete selected items
	 */
	private void delete() {
		// Deletes each checked entry except the parent entry at 0; File.delete returns false
		// instead of throwing, so each failure shows its own message and the loop carries on.
		try {
			for (int i = 1; i < mAdapter.getItemCount(); i++) {
				if (mAdapter.getItem(i).isChecked()) {
					File target = new File(mAdapter.getItem(i).getAbsolutePath());
					// File.delete removes a directory only when it is empty, so a non-empty
					// checked directory reports a failure.
					if (!target.delete()) {
						((Main) requireActivity()).snackBarInfo(getString(R.string.lt_error_file_delete));
					}
				}
			}
		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}
	}

	// region ** public class methods **

	/**
	 * Enable or disable menu items depends on cntChecked (multiple) selected items
	 */
	public void enableDisableMenuItems(TFile item, int cntChecked) {
		// Stores the focused entry and the checked count that onPrepareOptionsMenu reads.
		mMainViewModel.setFile(item);
		mCntChecked = cntChecked;
		// Invalidating makes the system call onPrepareOptionsMenu again with the new state.
		requireActivity().invalidateOptionsMenu();
	}


	/**
	 * Return file size label
	 *
	 * @param file
	 * @return file size as String value
	 */
	private String getFileSize(File file) {
		// Integer division truncates: 1536 bytes gives "1 KB" and 5,000,000 bytes gives "4 MB".
		return file.length() < 1024 ? file.length() + " B" :
				file.length() < 1024 * 1024 ? file.length() / 1024 + " KB" :
						file.length() / (1024 * 1024) + " MB";
	}


	/**
	 * Populate list with recent directory items 
	 * @param directory
	 */
	public void populateList(File directory) {
		// Rebuilds the adapter from disk, so all checks are dropped and the count is reset.
		mCntChecked = 0;

		// show current directory
		mBinding.tvPath.setText(directory.getPath());

		// get list of file and set flags indicating whether the specified file can be read
		File[] fileItems = directory.listFiles();

		// if directory not found or not readable, populate from external directory
		if (fileItems == null) {
			// listFiles returns null when the directory is missing or cannot be read; the app's
			// external directory is listed instead and becomes the current directory.
			directory = new File(FileIO.getExternalDir(getContext()));
			fileItems = directory.listFiles();
			mCurrentDir = new File(FileIO.getExternalDir(getContext()));
		}

		ArrayList<TFile> alFileItems = new ArrayList<>();

		try {
			// add here the entries to files array
			if (fileItems != null) {
				for (File listItem : fileItems) {
					// Unreadable entries are left out of the list.
					if (listItem.canRead()) {

						// Flags form an ls-style mask: "d" or "-", then "r", then "w" or "-", then
						// "x" or "-".
						TFile item = new TFile();
						item.setFlagRead("r");
						item.setFlagExe("-");
						item.setFlagWrite("-");

						if (listItem.canExecute())
							item.setFlagExe("x");

						if (listItem.canWrite())
							item.setFlagWrite("w");

						if (listItem.isDirectory()) {
							item.setFlagDir("d");
							item.setDirectory(true);
							item.setFileSize("");
						} else {
							item.setFlagDir("-");
							item.setDirectory(false);
							item.setFileSize(getFileSize(listItem));
						}

						item.setAbsolutePath(listItem.getAbsolutePath());
						item.setPath(listItem.getPath());
						item.setFileName(listItem.getName());
						item.setChecked(false);
						// Last-modified time is formatted with the medium date-time format from
						// onCreate.
						item.setLastModified(mDateFormat.format(new Date(listItem.lastModified())));
						item.setIcon(getFileIcon(listItem.getAbsolutePath()));

						alFileItems.add(item);
					}
				}
			}

			// sort the directory entries and upward for alphabetical order directories
			Collections.sort(alFileItems);

			// add up directory item
			String mParentPath;

			// define parent directory
			if (directory.getParent() == null) {
				// getParent is null at the root, so the parent entry points to the separator.
				mParentPath = File.separator;
			} else {
				mParentPath = directory.getParent();
			}

			// add up directory to the list
			TFile item = new TFile();

			item.setChecked(false);
			item.setAbsolutePath(mParentPath);
			item.setDirectory(true);
			// Inserted after sorting so the parent entry always stays at position 0, which the
			// loops starting at 1 and the title count rely on.
			alFileItems.add(0, item);

			// create adapter and set to list
			mAdapter = new AdapterFileExplorer(requireContext(), alFileItems, this);

			// set adapter to recycle view
			mBinding.list.setAdapter(mAdapter);

			// show list values
			updateWindowTitle();

			// reset menu
			requireActivity().invalidateOptionsMenu();

		} catch (Exception e) {
			((Main) requireActivity()).snackBar(e);
		}
	}

	/**
	 * Return icon resource for the file extension
	 *
	 * @param filePath
	 * @return resource id
	 */
	private static int getFileIcon(String filePath) {
		// get file extension
		String fileExt = filePath.substring(filePath.lastIndexOf('.') + 1);

		// Match is on the text after the last dot and is case-sensitive, so "photo.PNG" gets the
		// default icon; with no dot the whole path is compared.
		switch (fileExt) {
			case "png":
				return R.drawable.ic_file_ext_png;

			case "txt":
				return R.drawable.ic_file_ext_txt;

			case "zip":
				return R.drawable.ic_file_ext_zip;

			default:
				return R.drawable.ic_file;
		}
	}

	/**
	 * Set selected item (not checked value) to current directory
	 *
	 * @param filePath
	 */
	public void setSelection(String filePath) {

		// get referenced list item
		mSelectedFile = filePath;
		// Only the directory and path label change; the list is not reloaded here.
		mCurrentDir = new File(filePath);

		// update current path view
		mBinding.tvPath.setText(mCurrentDir.getPath());
	}

	/**
	 * Update toolbar label with list value count
	 */
	private void updateWindowTitle() {
		String toolbarTitle = getString(R.string.lt_file_explorer);
		// One is subtracted so the parent entry is not counted; a directory with 3 readable
		// entries shows "[3]".
		toolbarTitle += " [" + (mAdapter.getItemCount() - 1) + "]";

		Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(toolbarTitle);
	}
}
