/*
 * Shows a tools screen that fills a RecyclerView with text lines, either the logcat or a
 * comparison of the last two settings snapshots, which the user can filter by typing or by
 * speaking. onCreateView binds the layout, hides the result area and wires the search field, the
 * microphone and the clear button, while the options menu drives every other action. Each action
 * builds a new AdapterTools, which the search field's watcher then filters. onPrepareOptionsMenu
 * shows or hides the scroll and screenshot items based on the adapter's size and the stored
 * TOOLS_ENABLE_SCREENSHOTS preference. The speech launcher writes its result into the same search
 * field, which triggers the filter.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.garvavo.android.liman.databinding.ToolsBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class Tools extends Fragment {
	private ToolsBinding mBinding;
	private AdapterTools mAdapter;
	private DatabaseHandler mDb;

	/**
	 * This is a field initializer because AndroidX requires registerForActivityResult to be called
	 * before the fragment is created. Registering later, for example inside a click listener,
	 * throws IllegalStateException.
	 */
	final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if(result.getResultCode() == Activity.RESULT_OK) {
						Intent data = result.getData();

						if(mBinding.etSearch.getText().toString().isEmpty()){
							// The recognizer's result list is ordered by confidence, so index 0 is
							// the best match. When the field is empty, that match becomes the
							// whole text.
							mBinding.etSearch.setText(Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0));
						}else{
							String originalString = Objects.requireNonNull(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0);
							// A leading space separates the dictated words from the existing text,
							// so a field holding milk plus the result eggs becomes milk eggs.
							String newString = " " + originalString;
							mBinding.etSearch.append(newString);
						}

						mBinding.etSearch.setSelection(mBinding.etSearch.length()); // Set the cursor to the end of the edittext
						mBinding.etSearch.requestFocus();
					}
				}
			});

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.tools, menu);

		/** Change the size of the ActionBar Drawable Menu Items **/
		for(int i = 0; i < menu.size(); i++){
			MenuItem mi = menu.getItem(i);

			SpannableString mNewTitle = new SpannableString(Objects.requireNonNull(menu.getItem(i).getTitle()).toString());
			int mNewTitleLength = mNewTitle.length();
			// Every menu title is drawn at 80 percent of its normal text size.
			mNewTitle.setSpan(new RelativeSizeSpan(0.8f), 0, mNewTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    // set size
			mi.setTitle(mNewTitle);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mBinding = ToolsBinding.inflate(getLayoutInflater(), container, false);

		// The result area stays hidden until the logcat is read.
		mBinding.rl.setVisibility(View.GONE);

		Objects.requireNonNull(((Main)requireActivity()).getSupportActionBar()).setTitle(getString(R.string.lt_tools));

		try {
			mDb = DatabaseHandler.getInstance(getContext());

			mBinding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

			mBinding.etSearch.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count){
					// The background follows the raw length, so a single space turns it yellow
					// even though the trimmed filter text is empty.
					if(s.toString().length() > 0){
						mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_yellow);
					}else{
						mBinding.etSearch.setBackgroundResource(R.drawable.shape_search_ltgray);
					}

					// Until a menu action creates an adapter, typing only changes the background.
					if(mAdapter != null) mAdapter.getFilter().filter(s.toString().trim());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});

			// Check for the availability of Speech-to-text
			boolean isSpeechRecognitionAvailable = SpeechRecognizer.isRecognitionAvailable(requireContext());

			// Open the Speech-to-text intent
			if(isSpeechRecognitionAvailable){
				mBinding.ivMicro.setOnClickListener(view -> {
					Intent intent  = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.lt_speech_recording_info));

					mActivityResultLauncher.launch(intent);
				});
			}else{
				mBinding.ivMicro.setVisibility(View.GONE);
			}

			addListenerBtDeleteSearch();
		}catch(Exception e){
			((Main)requireActivity()).snackBar(e);
		}

		return mBinding.getRoot();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		try{
			int itemId = item.getItemId();
			if(itemId == R.id.create_snapshot_android_settings){            // Create a snapshot of the Android Settings
				Utils.createSnapshotOfAndroidSettings(requireContext());

			}else if(itemId == R.id.compare_snapshots){                        // Compare the last two snapshots
				showCompareSnapshotList();                                      // of the Android Settings

			}else if(itemId == R.id.disable_screenshots){                    // Disable screenshots
				// The preference is stored as a string, and onPrepareOptionsMenu parses it back as
				// an integer, so only numeric values may be written here.
				mDb.updatePreference("TOOLS_ENABLE_SCREENSHOTS", "0");

			}else if(itemId == R.id.enable_screenshots){						// Enable screenshots
				mDb.updatePreference("TOOLS_ENABLE_SCREENSHOTS", "1");

			}else if(itemId == R.id.read_logcat){								// Read the LogCat
				ArrayList<String> alLogCat = Logger.readLogcat(getContext(), null);

				mAdapter = new AdapterTools(requireContext(), alLogCat);		// Display message-array to listView
				mBinding.list.setAdapter(mAdapter);

				// The file is written after the lines are shown, using the same list, so the
				// displayed lines and logcat.log in the external directory match.
				FileIO.writeArrayListToFile(FileIO.getExternalDir(getContext()).concat(File.separator.concat("logcat.log")), alLogCat);     // Logcat will be stored into the external liman directory

				// Forces onPrepareOptionsMenu to run again, so the top and bottom items appear
				// once the new adapter holds more than Globals.MIN_LIST_THRESHOLD lines.
				requireActivity().invalidateOptionsMenu();

				mBinding.rl.setVisibility(View.VISIBLE);

			}else if(itemId == R.id.bottom){									// Scroll to bottom
				// The last position is count minus one, so a list of 50 lines scrolls to index 49.
				mBinding.list.scrollToPosition(mAdapter.getItemCount()-1);

			}else if(itemId == R.id.top){										// Scroll to top
				mBinding.list.scrollToPosition(0);
			}

			// Returns true for every item id, including ids that none of the branches match.
			return true;
		}catch (Exception e){
			((Main)requireActivity()).snackBar(e);
			// Returns false only after the error has been reported through snackBar.
			return false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		try{
			if(mAdapter != null && mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD){           // Show buttons to scroll to bottom / top
				menu.findItem(R.id.bottom).setVisible(true);
				menu.findItem(R.id.top).setVisible(true);
			}else{
				menu.findItem(R.id.bottom).setVisible(false);
				menu.findItem(R.id.top).setVisible(false);
			}

			// Any value above 0 counts as enabled, so the menu offers to disable screenshots,
			// while 0 or less offers to enable them. A non-numeric value throws, and the catch
			// below reports it.
			int screenshotsEnabled = Integer.parseInt(mDb.selectPreference("TOOLS_ENABLE_SCREENSHOTS"));
			if(screenshotsEnabled > 0){
				menu.findItem(R.id.disable_screenshots).setVisible(true);
				menu.findItem(R.id.enable_screenshots).setVisible(false);
			}else{
				menu.findItem(R.id.disable_screenshots).setVisible(false);
				menu.findItem(R.id.enable_screenshots).setVisible(true);
			}

			// Runs on every menu preparation, passing the fragment's class name along with the
			// root view.
			Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
		}catch(Exception e){
			((Main)requireActivity()).snackBar(e);
		}
	}

	private void addListenerBtDeleteSearch(){
		mBinding.ivDelete.setOnClickListener(view -> {
			// Clearing the text fires the watcher, which resets the background and clears the
			// filter.
			mBinding.etSearch.setText("");
			Globals.hideKeyboard(mBinding.etSearch);
			mBinding.etSearch.clearFocus();
		});
	}

	private void showCompareSnapshotList() throws Exception {
		// listFiles returns null if the directory is missing or can't be read, so requireNonNull
		// throws there. Only the snapshot files are counted.
		File[] filesInDirectory = new File(FileIO.getExternalDir(getContext())).listFiles((dir, name) -> name.startsWith(Utils.SNAPSHOT_PREFIX));        // liman snapshots will be saved in the liman external directory
		if(Objects.requireNonNull(filesInDirectory).length < 2){
			((Main)requireActivity()).snackBarInfo("There must be at least two snapshots available to compare them.");
		}else{
			// The new adapter replaces any lines shown before, and the current search text is not
			// applied to it until that text changes again.
			ArrayList<String> result = Utils.compareLastTwoSnapshotsOfAndroidSettings(filesInDirectory);

			mAdapter = new AdapterTools(requireContext(), result);			// Display message-array to listView
			mBinding.list.setAdapter(mAdapter);
		}
	}
}
