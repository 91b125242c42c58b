/*
 * Shows the rows of one list in a RecyclerView, with a column header row, a category spinner, a
 * search field with voice input, an alphabet index and pop-up context menus for rows and child
 * items. The list id, selected category, current row id, selected column, expanded row ids and
 * password come from the activity-scoped MainViewModel, so other screens and dialogs see the same
 * state. Actions open dialogs that send their outcome back under the fragment result key
 * "ListRowItem". The listener registered in onCreate applies the database change and then
 * refreshes through populateCategory followed by populateList. onCreate must run before
 * onCreateView because it sets mDb and mMainViewModel. When the fragment is popped off the back
 * stack, onDetach writes the row counts back to the list record and clears the view model.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Also acts as the TextToSpeech init listener, so the speech language is set only after the engine
 * reports that it is ready.
 */
public class ListRowItem extends Fragment implements TextToSpeech.OnInitListener {
   /**
    * Time of the most recent onPause in milliseconds. It is static, so it is shared by every
    * instance. onResume compares it with Globals.TIMEOUT for password-protected lists and resets
    * it to 0 when the pause was short enough.
    */
   private static long mPause;
   /**
    * When null, the next populateList builds a new adapter and touch helper. Handlers set it to
    * null after the column structure changes, so the rows are rebuilt with the new columns.
    */
   private AdapterListRowitem   mAdapter;
   /**
    * Child items kept between choosing delete in the child context menu and the DELETE_CHILD_ITEM
    * result arriving from the confirm dialog.
    */
   private ArrayList<TChildItem> mAlChildItem;
   /**
    * Column properties of the list, reloaded by showHeader. If the entry at index 0 has a null
    * header, the header row is hidden; the options menu and the delete-column title also check
    * this.
    */
   private ArrayList<TColumnProp> mAlColumnProp;
   /**
    * Back stack size captured in onCreate; backPressed compares the current size against it.
    */
   private int                      mBackStackEntryCount;
   private DatabaseHandler          mDb;
   /**
    * Dialog built by the icon context menu; the click handlers dismiss it after an action
    * completes.
    */
   private Dialog                   mDialogContextMenu;
   private EditText                 mEtSearch;
   private Globals                  mGlobals;
   private IconContextMenu          mIconContextMenu;
   private LinearLayout             mIndexLayout;
   private Intent                   mIntent;
   private TList                    mList;
   private MainViewModel            mMainViewModel;
   private RecyclerView             mRecyclerView;
   /**
    * Row last picked in a context menu or loaded by callDlgConfirmAction; the result handlers use
    * its id.
    */
   private TRowItem                 mRowItem;
   /**
    * Decided once in onCreateView; showSearchIndex either builds the alphabet index or hides it.
    */
   private boolean                  mSearchIndex;
   private Spinner                  mSpinnerCategory;
   /**
    * Set only by a real touch, so the selection that populateCategory makes in code does not
    * reload the list a second time.
    */
   private boolean                  mSpinnerTouched;
   private ScrollView               mSvIndexList;
   private TextToSpeech             mTextToSpeech;
   /**
    * Kept so the next onResume can remove it before adding a new one.
    */
   private TextWatcher              mTextWatcher;
   /**
    * 0 means the next sort is ascending, 1 means descending. Header cells and the sort menu item
    * share this value, and onPrepareOptionsMenu uses it to pick the sort icon.
    */
   private int                      mToggleSort;
   private TextView                 mTvCnt;
   private TextView                 mTvHdrSearchIndex;
   private View                     mView;

   /**
    * Receives the speech recognizer result. The first recognized phrase replaces an empty search
    * text or is appended after a space, then the cursor moves to the end and the field takes
    * focus.
    */
   final ActivityResultLauncher<Intent> mActivityResultLauncher =
         registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult( ActivityResult activityResult ) {
               // Results other than RESULT_OK, such as a cancelled recognition, leave the search
               // text unchanged.
               if( activityResult.getResultCode() == Activity.RESULT_OK ) {
                  Intent data = activityResult.getData();
                  if( mEtSearch.getText().toString().isEmpty() ) {
                     mEtSearch.setText( Objects.requireNonNull( Objects.requireNonNull( data ).getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS ) ).get( 0 ) );
                  }else {
                     // Example: with "red" already in the field and "apple" recognized, the field
                     // becomes "red apple".
                     mEtSearch.append( " "
                           .concat( Objects.requireNonNull( Objects.requireNonNull( data ).getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS ) ).get( 0 ) ) );
                  }
                  mEtSearch.setSelection( mEtSearch.length() );
                  mEtSearch.requestFocus();
               }
            }
         } );

   /**
    * Any exception during setup is shown as a snackbar, and the fields not yet assigned stay null.
    * The result listener is registered after this either way.
    */
   @Override
   public void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      setHasOptionsMenu( true );

      try {
         mDb                  = DatabaseHandler.getInstance( getContext() );
         mBackStackEntryCount = requireActivity().getSupportFragmentManager().getBackStackEntryCount();
         mGlobals             = (Globals) requireActivity().getApplicationContext();
         mMainViewModel       = new ViewModelProvider( requireActivity() ).get( MainViewModel.class );
         mRowItem             = new TRowItem();
         mSpinnerTouched      = false;
         // The engine starts asynchronously and reports back through onInit.
         mTextToSpeech        = new TextToSpeech( getContext(), ListRowItem.this );
      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }

      // Every dialog opened here passes requestKey "ListRowItem" and an "action" int. Because this
      // fragment is the lifecycle owner, the FragmentManager delivers a result only while the
      // fragment is at least started.
      requireActivity().getSupportFragmentManager().setFragmentResultListener( "ListRowItem", this, ( requestKey, result ) -> {
         int action;

         try {
            action = result.getInt( "action" );
            switch( action ) {
               case Globals.ADD_CHILD_ITEM: // child item added
               case Globals.EDIT_CHILD_ITEM: // child item edited
                  // The parent row is marked as expanded, so after the refresh it opens with the
                  // new or edited child visible.
                  listExpandedAddRowItem( mRowItem.getId() );
                  populateCategory();
                  populateList();
                  break;
               case Globals.CHECK_ALL: // check all
                  // Only the rows of the currently selected category are checked.
                  mDb.checkAllRowItem( mList, mMainViewModel.getCategory().getId() );
                  populateCategory();
                  populateList();
                  break;
               case Globals.DELETE_CHILD_ITEM: // delete child item
                  // mAlChildItem holds the children chosen in showContextMenuChild. Their parent
                  // row becomes the current row, so populateList scrolls back to it; get(0) needs
                  // a non-empty list.
                  mDb.deleteChildItem( mAlChildItem );
                  mMainViewModel.setRowItemId( mAlChildItem.get( 0 ).getFkRowItem() );
                  populateCategory();
                  populateList();
                  break;
               case Globals.DELETE_ROWITEM: // delete row
                  mDb.deleteRowItem( mList, mRowItem.getId(), true );
                  mMainViewModel.setRowItemId( 0 );
                  populateCategory();
                  populateList();
                  break;
               // Drops the adapter so populateList builds a new one, then falls through to the
               // refresh shared with 15, 16, 45 and 53 (row moved to another list).
               case Globals.UNDO:
                  mAdapter = null;
                  populateCategory();
                  populateList();
                  // falls through
               case Globals.ADD_ROWITEM:
               case Globals.ASSIGN_ALL:
               case Globals.EDIT_ROWITEM:
               case Globals.MOVE_ROW_TO_LIST:
                  populateCategory();
                  populateList();
                  break;
               case Globals.DELETE_COLUMN: // delete column
                  // deleteColumn returns the updated list. The adapter is dropped because the
                  // number of columns changed, and the header is rebuilt before the rows.
                  mList = mDb.deleteColumn( mList, mMainViewModel.getColumn() );
                  mAdapter = null;
                  mMainViewModel.setRowItemId( 0 );
                  showHeader();
                  populateCategory();
                  populateList();
                  break;
               case Globals.DELETE_DATE: // delete date
                  // Clears the row's date, then passes null to handleAlarmAndNotification for this
                  // row id. The row stays current, so the list scrolls back to it.
                  mDb.setCbState( mList, mRowItem.getId(), true );
                  mRowItem.setDate( null );
                  mGlobals.handleAlarmAndNotification( mRowItem.getId(), null );
                  mMainViewModel.setRowItemId( mRowItem.getId() );
                  populateCategory();
                  populateList();
                  break;
               case Globals.EDIT_COLUMN_PROPERTIES: // column properties edited
                  mAdapter      = null;
                  // The column properties are reloaded before populateList builds the new adapter.
                  mAlColumnProp = mDb.selectListOfColumnProp( mList.getId() );
                  populateCategory();
                  populateList();
                  break;
               case Globals.EDIT_HEADER: // column header edited
                  // columnId is the header cell's index in mAlColumnProp. The new text is saved
                  // with all column properties and only the header is redrawn; the rows are not
                  // repopulated.
                  int iColumnId = result.getInt( "columnId", 0 );
                  mAlColumnProp.get( iColumnId ).setHeader( result.getString( "value" ) );
                  mDb.updateColumnProp( mAlColumnProp );
                  showHeader();
                  break;
               case Globals.SETTINGS_ALARM:
                  // The exact-alarm settings screen exists only from Android 12 (API 31); on older
                  // versions this action does nothing.
                  if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                     Intent intent = new Intent( Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM );
                     intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                     intent.putExtra( Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName() );
                     startActivity( intent );
                  }
                  break;
               case Globals.SETTINGS_NOTIFICATION:
                  // App notification settings exist only from Android 8 (API 26); earlier versions
                  // skip the intent.
                  if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                     Intent intent = new Intent( Settings.ACTION_APP_NOTIFICATION_SETTINGS );
                     intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                     intent.putExtra( Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName() );
                     startActivity( intent );
                  }
                  break;
               case Globals.UNCHECK_ALL: // uncheck all
                  mDb.uncheckAllRowItem( mList, mMainViewModel.getCategory().getId() );
                  populateCategory();
                  populateList();
                  break;
            }
         }catch( Exception e ) {
            ((Main) requireActivity()).snackBar( e );
         }
      } );
   }

   @Override
   public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
      // Which of these items are visible is decided in onPrepareOptionsMenu.
      inflater.inflate( R.menu.list, menu );
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
      try {
         // The layout depends on the first column: a pixel width above 0 selects the
         // horizontal-scroll layout, otherwise the weighted layout is used. showHeader applies the
         // same test when it sizes the header cells.
         mList = mDb.selectListWithId( mMainViewModel.getListId() );

         if( mDb.selectListOfColumnProp( mList.getId() ).get( 0 ).getWidthPixel() > 0 ) {
            mView = inflater.inflate( R.layout.list_rowitem_hsv, container, false );
         }else {
            mView = inflater.inflate( R.layout.list_rowitem, container, false );
         }

         mEtSearch         = mView.findViewById( R.id.et_search );
         mIndexLayout      = mView.findViewById( R.id.ll_index_list );
         mRecyclerView     = mView.findViewById( R.id.list );
         mSpinnerCategory  = mView.findViewById( R.id.spinnerCategory );
         mSvIndexList      = mView.findViewById( R.id.sv_index_list );
         mTvCnt            = mView.findViewById( R.id.tv_cnt );
         mTvHdrSearchIndex = mView.findViewById( R.id.tv_hdr_search_index );
         // The alphabet index stays on only if the list has more than MIN_LIST_THRESHOLD rows, is
         // auto-sorted and has a searchIndex other than "none". For example, a list with auto-sort
         // off never shows it, whatever its size.
         mSearchIndex      = true;

         if( mList.getNumberOfRow() <= Globals.MIN_LIST_THRESHOLD ) {
            mSearchIndex = false;
         }

         if( mList.getAutoSort() ) {
            if( mList.getSearchIndex().equals( "none" ) ) {
               mSearchIndex = false;
            }
         }else {
            mSearchIndex = false;
         }

         DividerItemDecoration dividerItemDecoration = new DividerItemDecoration( requireContext(), DividerItemDecoration.VERTICAL );
         mRecyclerView.addItemDecoration( dividerItemDecoration );

         // Expanded row ids are reset only on a fresh start. After recreation the stored ids are
         // kept, and populateList re-expands those rows.
         if( savedInstanceState == null ) {
            mMainViewModel.removeAllRowItemAlExpanded();
         }

         addListenerBtCategorize();
         addListenerBtDeleteSearch();
         addListenerBtMicro();
         addSpinnerCategory();

         // For an auto-sorted list the first sort tap sorts descending; for other lists it sorts
         // ascending.
         if( mList.getAutoSort() ) {
            mToggleSort = 1;
         }else {
            mToggleSort = 0;
         }

         ImageView ivDown = mView.findViewById( R.id.bottom );
         // Depends on mAdapter, which is first built when onResume calls populateList.
         ivDown.setOnClickListener( v -> mRecyclerView.scrollToPosition( mAdapter.getItemCount() - 1 ) );

         ImageView ivTop = mView.findViewById( R.id.top );
         ivTop.setOnClickListener( v -> mRecyclerView.scrollToPosition( 0 ) );

         showHeader();

      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }

      return mView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if( mTextToSpeech != null ) {
         // Releases the speech engine; it is created again only when a new fragment instance runs
         // onCreate.
         mTextToSpeech.shutdown();
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      try {
         // Runs only when the back stack is smaller than at onCreate, which means this fragment
         // was popped. The unchecked count is computed only for checkbox lists, so other lists
         // store 0. Example: 5 rows with 2 unchecked gives updateListValues(id, 5, 2).
         if( backPressed() ) {
            final ArrayList<TRowItem> alRowItem =
                  mDb.selectListOfRowItem( mList, 0, mMainViewModel.getPassword() );

            int iNumberOfUnchecked = 0;

            if( mList.getCheckbox() ) {
               for( int ii = 0; ii < alRowItem.size(); ii++ ) {
                  if( !alRowItem.get( ii ).getCbState() ) {
                     iNumberOfUnchecked += 1;
                  }
               }
            }
            mDb.updateListValues( mList.getId(), alRowItem.size(), iNumberOfUnchecked );

            // Cleared after the counts are saved, so the next list screen starts with empty shared
            // state.
            mMainViewModel.clearViewModel();
         }

      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }
   }

   @Override
   public void onInit( int status ) {
      // The device locale is applied only when the engine started successfully.
      if( status == TextToSpeech.SUCCESS ) {
         mTextToSpeech.setLanguage( Locale.getDefault() );
      }
   }

   @Override
   public boolean onOptionsItemSelected( MenuItem item ) {
      Bundle bundle;
      int    id;

      try {
         bundle = new Bundle();
         id     = item.getItemId();

         // The child items and the column are reset so the dialog starts empty at the first
         // column; the dialog reports back with ADD_ROWITEM.
         if( id == R.id.add ) {
            mMainViewModel.setAlChildItem( null );
            mMainViewModel.setColumn( 0 );

            bundle.putInt( "action", Globals.ADD_ROWITEM );
            final DlgManageRowItem dlgManageRowItem = new DlgManageRowItem();
            dlgManageRowItem.setArguments( bundle );
            dlgManageRowItem.show( requireActivity().getSupportFragmentManager(), "DlgManageRowItem" );

         }else if( id == R.id.bottom ) {
            mRecyclerView.scrollToPosition( mAdapter.getItemCount() - 1 );

         }else if( id == R.id.check ) {
            // Opens a confirm dialog; on confirmation the result listener runs CHECK_ALL.
            bundle.putString( "requestKey", "ListRowItem" );
            bundle.putString( "title", getString( R.string.lt_check_all ) );
            bundle.putString( "msg", getString( R.string.lt_confirm_check_all ) );
            bundle.putInt( "action", Globals.CHECK_ALL );
            final DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
            dlgConfirmAction.setArguments( bundle );
            dlgConfirmAction.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );

         }else if( id == R.id.collapse ) {
            mAdapter.collapseAll();

         }else if( id == R.id.expand ) {
            mAdapter.expandAll();

         }else if( id == R.id.manage_category ) {
            bundle.putInt( "listId", mList.getId() );
            ((Main) requireActivity()).showFragment( ListCategory.class, bundle );

         }else if( id == R.id.sort ) {
            // Toggles between ascending and descending sorting on the first column. Invalidating
            // the menu makes onPrepareOptionsMenu swap the sort icon.
            if( mToggleSort == 0 ) {
               mAdapter.sortAscendByColumn( 0 );
               mToggleSort = 1;
            }else {
               mAdapter.sortDescendByColumn( 0 );
               mToggleSort = 0;
            }
            requireActivity().invalidateOptionsMenu();

         }else if( id == R.id.top ) {
            mRecyclerView.scrollToPosition( 0 );

         }else if( id == R.id.uncheck ) {
            bundle.putString( "requestKey", "ListRowItem" );
            bundle.putString( "title", getString( R.string.lt_uncheck_all ) );
            bundle.putString( "msg", getString( R.string.lt_confirm_uncheck_all ) );
            bundle.putInt( "action", Globals.UNCHECK_ALL );
            final DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
            dlgConfirmAction.setArguments( bundle );
            dlgConfirmAction.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );

         }else if( id == R.id.undo ) {
            ((Main) requireActivity()).showFragment( ListUndoRowItem.class, null );
         }

      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }

      // Returns true for every item, including ids not handled above.
      return true;
   }

   @Override
   public void onPause() {
      super.onPause();
      // Read by onResume to decide whether a password-protected list has timed out.
      mPause = System.currentTimeMillis();
   }

   @Override
   public void onPrepareOptionsMenu( Menu menu ) {

      try {
         // Nothing is adjusted until populateList has created the adapter; until then the items
         // show as defined in the menu resource.
         if( mAdapter != null ) {
            // The top and bottom controls are shown both in the toolbar and in the layout only
            // when the row count exceeds MIN_LIST_THRESHOLD.
            if( mAdapter.getItemCount() > Globals.MIN_LIST_THRESHOLD ) {
               menu.findItem( R.id.bottom ).setVisible( true );
               menu.findItem( R.id.top ).setVisible( true );

               mView.findViewById( R.id.bottom ).setVisibility( View.VISIBLE );
               mView.findViewById( R.id.top ).setVisibility( View.VISIBLE );
            }else {
               menu.findItem( R.id.bottom ).setVisible( false );
               menu.findItem( R.id.top ).setVisible( false );

               mView.findViewById( R.id.bottom ).setVisibility( View.GONE );
               mView.findViewById( R.id.top ).setVisibility( View.GONE );
            }

            // Check all and uncheck all need at least one row and a list with checkboxes.
            if( mAdapter.getItemCount() > 0 && mList.getCheckbox() ) {
               menu.findItem( R.id.check ).setVisible( true );
               menu.findItem( R.id.uncheck ).setVisible( true );
            }else {
               menu.findItem( R.id.check ).setVisible( false );
               menu.findItem( R.id.uncheck ).setVisible( false );
            }

            // With a header row each header cell sorts its own column, so the general sort item is
            // hidden.
            if( mAlColumnProp.get( 0 ).getHeader() != null ) {
               menu.findItem( R.id.sort ).setVisible( false );
            }else {
               menu.findItem( R.id.sort ).setVisible( true );
            }

            // Compares the number of expandable rows with the number of expanded ids. Example with
            // 3 expandable rows: 3 expanded shows only collapse, 0 expanded shows only expand, and
            // 1 expanded shows both.
            int iCntExpandable = mAdapter.getCntExpandable();
            if( iCntExpandable == 0 ) {
               menu.findItem( R.id.collapse ).setVisible( false );
               menu.findItem( R.id.expand ).setVisible( false );
            }else if( iCntExpandable == mMainViewModel.getAlExpanded().size() ) {
               menu.findItem( R.id.collapse ).setVisible( true );
               menu.findItem( R.id.expand ).setVisible( false );
            }else if( iCntExpandable > 0 && mMainViewModel.getAlExpanded().size() == 0 ) {
               menu.findItem( R.id.collapse ).setVisible( false );
               menu.findItem( R.id.expand ).setVisible( true );
            }else if( iCntExpandable > 0 ) {
               menu.findItem( R.id.collapse ).setVisible( true );
               menu.findItem( R.id.expand ).setVisible( true );
            }

            if( mToggleSort == 0 ) {
               menu.findItem( R.id.sort ).setIcon( R.drawable.ic_sort_a_z );
            }else {
               menu.findItem( R.id.sort ).setIcon( R.drawable.ic_sort_z_a );
            }

            // Undo is offered only while the database holds undo rows for this list.
            if( mDb.selectCountUndoRows( mList.getId() ) > 0 ) {
               menu.findItem( R.id.undo ).setVisible( true );
            }else {
               menu.findItem( R.id.undo ).setVisible( false );
            }

            // Each title is drawn at 80% size. An item without a title makes requireNonNull throw,
            // which ends in the snackbar handler.
            for( int ii = 0; ii < menu.size(); ii++ ) {
               MenuItem mi = menu.getItem( ii );
               SpannableString spannableString = new SpannableString( Objects.requireNonNull( menu.getItem( ii ).getTitle() ).toString() );
               int len = spannableString.length();
               spannableString.setSpan( new RelativeSizeSpan( 0.8F ), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
               mi.setTitle( spannableString );
            }

            // Passes the fragment's root view to the screenshot helper after each menu update.
            Utils.takeScreenShotToFile( getActivity(), requireView().getRootView(), getClass().getSimpleName() );
         }

      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      boolean bOk = true;

      try {
         // Keeps the soft keyboard closed when the screen comes back.
         requireActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

         // The watcher of the previous resume is removed, so each keystroke filters once.
         mEtSearch.removeTextChangedListener( mTextWatcher );
         mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
               // The field is yellow while it holds text and light gray when empty. The filter
               // runs only while the field has focus, and it uses the trimmed text.
               if( s.toString().length() > 0 ) {
                  mEtSearch.setBackgroundResource( R.drawable.shape_search_yellow );
               }else {
                  mEtSearch.setBackgroundResource( R.drawable.shape_search_ltgray );
               }

               if( mEtSearch.hasFocus() ) {
                  mAdapter.getFilter().filter( s.toString().trim() );
               }
            }

            @Override
            public void afterTextChanged( Editable s ) {
            }
         };
         mEtSearch.addTextChangedListener( mTextWatcher );

         // Applies only to password-protected lists that were paused. If the pause was longer than
         // Globals.TIMEOUT, the first open dialog found among the four tags is removed (only one).
         // A back press is then posted to the main looper, so it runs after this resume finishes,
         // and the list is not populated. A shorter pause resets mPause to 0.
         if( mMainViewModel.getPassword() != null ) {
            if( mPause > 0 ) { //only after a pause
               if( System.currentTimeMillis() - mPause > Globals.TIMEOUT ) {
                  bOk = false;

                  Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag( "DlgManageRowItem" );
                  if( fragment != null ) {
                     requireActivity().getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
                  }else {
                     fragment = requireActivity().getSupportFragmentManager().findFragmentByTag( "DlgManageChildItem" );
                     if( fragment != null ) {
                        requireActivity().getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
                     }else {
                        fragment = requireActivity().getSupportFragmentManager().findFragmentByTag( "DlgEditHeader" );
                        if( fragment != null ) {
                           requireActivity().getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
                        }else {
                           fragment = requireActivity().getSupportFragmentManager().findFragmentByTag( "DlgConfirmAction" );
                           if( fragment != null ) {
                              requireActivity().getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
                           }
                        }
                     }
                  }

                  Handler handler = new Handler( Looper.getMainLooper() );
                  handler.post( () -> requireActivity().onBackPressed() );
               }else {
                  mPause = 0;
               }
            }
         }

         // Population is skipped after a timeout because the fragment is about to be left.
         if( bOk ) {
            populateCategory();
            populateList();
         }
      }catch( Exception e ) {
         ((Main) requireActivity()).snackBar( e );
      }
   }

   private void addListenerBtCategorize() {
      ImageView ivCategorize = mView.findViewById( R.id.iv_categorize );

      // Opens the screen for assigning categories to rows.
      ivCategorize.setOnClickListener( view -> ((Main) requireActivity()).showFragment( ListRowItemForCategoryAssign.class, null ) );
   }

   private void addListenerBtDeleteSearch() {
      ImageView ivDelete = mView.findViewById( R.id.iv_delete );

      ivDelete.setOnClickListener( view -> {
         // The text is cleared before focus is dropped, so if the field had focus the watcher
         // still passes the empty query to the filter and all rows return.
         mEtSearch.setText( "" );
         Globals.hideKeyboard( mEtSearch );
         requireActivity().invalidateOptionsMenu();
         mEtSearch.clearFocus();
      } );
   }

   private void addListenerBtMicro() {
      ImageView ivMicro = mView.findViewById( R.id.iv_micro );

      // The microphone icon is hidden when the device has no speech recognition service.
      if( SpeechRecognizer.isRecognitionAvailable( requireContext() ) ) {
         ivMicro.setOnClickListener( view -> {
            Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
            // Uses the web-search language model and shows a prompt string while recording.
            intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH );
            intent.putExtra( RecognizerIntent.EXTRA_PROMPT, requireContext().getString( R.string.lt_speech_recording_info ) );
            mActivityResultLauncher.launch( intent );
         } );
      }else {
         ivMicro.setVisibility( View.GONE );
      }
   }

   private void addSpinnerCategory() {
      // Returning false lets the spinner handle the touch as usual; this listener only records
      // that the user touched it.
      mSpinnerCategory.setOnTouchListener( ( view, event ) -> {
         mSpinnerTouched = true;
         return false;
      } );

      mSpinnerCategory.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected( AdapterView<?> parent, View view,
                                     int position, long id ) {
            // The category is looked up by its shown name within this list. The flag is cleared
            // after a user selection, so selections made in code are ignored.
            if( mSpinnerTouched ) {
               try {
                  mMainViewModel.setCategory( mDb.selectCategoryByName( parent.getItemAtPosition( position ).toString(), mList.getId() ) );
                  populateList();
                  mSpinnerTouched = false;
               }catch( Exception e ) {
                  ((Main) requireActivity()).snackBar( e );
               }
            }
         }

         @Override
         public void onNothingSelected( AdapterView<?> parent ) {
            //do nothing
         }
      } );
   }

   private boolean backPressed() {
      // Example: 3 entries at onCreate and 2 now gives true; if another fragment was pushed on
      // top, the count is not smaller and the result is false.
      return (mBackStackEntryCount > requireActivity().getSupportFragmentManager().getBackStackEntryCount());
   }

   /**
    * Loads the row into mRowItem, then asks for confirmation. The DELETE_DATE result then uses
    * this row's id. Database errors are thrown to the caller.
    */
   public void callDlgConfirmAction( final int rowItemId ) throws Exception {
      mRowItem = mDb.selectRowItem( mList, rowItemId, mMainViewModel.getPassword() );

      Bundle bundle = new Bundle();
      bundle.putString( "requestKey", "ListRowItem" );
      bundle.putString( "title", getString( R.string.lt_delete_date ) );
      bundle.putString( "msg", getString( R.string.lt_confirm_delete ) );
      bundle.putInt( "action", Globals.DELETE_DATE );
      final DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
      dlgConfirmAction.setArguments( bundle );
      dlgConfirmAction.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );
   }

   public void expandSearchResults() {
      mAdapter.collapseAll(); //always collapse all groups first when searching (otherwise there may be some that are expanded already)

      // The search is case-insensitive; the query is lowercased and trimmed once, and each child's
      // first-column value is lowercased for the comparison.
      String query = mEtSearch.getText().toString().toLowerCase().trim();
      if( mAdapter.getItemCount() > 0 ) {
         if( query.length() > 0 ) {
            for( int ii = 0; ii < mAdapter.getItemCount(); ii++ ) {
               for( int jj = 0; jj < mAlColumnProp.size(); jj++ ) {
                  int iSize = mAdapter.getRowItem( ii ).getAlChildItem().size();
                  for( int kk = 0; kk < iSize; kk++ ) {
                     try {
                        if( mAdapter.getRowItem( ii ).getAlChildItem().get( kk ).get( 0 ).getValue().toLowerCase().contains( query ) ) {
                           // Expands the row when any of its children matches, then stops scanning
                           // that row's children.
                           mAdapter.expand( ii );
                           break;
                        }
                     }catch( Exception e ) {
                        ((Main) requireActivity()).snackBar( e );
                        // An error on one row is reported and only that row's scan stops.
                        break;
                     }
                  }
               }
            }
         }
      }

      // Refreshes the menu so expand and collapse match the new number of expanded rows.
      requireActivity().invalidateOptionsMenu();
   }

   public void listExpandedAddRowItem( final int rowItemId ) {
      // The expanded ids live in the view model, so they survive recreation and are reapplied by
      // populateList.
      mMainViewModel.addRowItemAlExpanded( rowItemId );
   }

   public void listExpandedRemoveAllRowItem() {
      mMainViewModel.removeAllRowItemAlExpanded();
   }

   public void listExpandedRemoveRowItem( final int rowItemId ) {
      mMainViewModel.removeRowItemAlExpanded( rowItemId );
   }

   /**
    * Builds the spinner from this list's category names and preselects the entry whose id matches
    * the view model's category. If none matches, the first entry (index 0) is selected. The view
    * model must already hold a category.
    */
   public void populateCategory() throws SQLException {
      ArrayList<String> alCategory = new ArrayList<>();
      int iSelection = 0;

      ArrayList<TCategory> alCategories = mDb.selectListOfCategory( mList.getId() );

      for( int ii = 0; ii < alCategories.size(); ii++ ) {
         if( mMainViewModel.getCategory().getId() == alCategories.get( ii ).getId() ) {
            iSelection = ii;
         }
         alCategory.add( alCategories.get( ii ).getName() );
      }

      final ArrayAdapter<String> categoryAdapter =
            new ArrayAdapter<>( requireContext(), R.layout.spinner_row, R.id.tv_value, alCategory );

      mSpinnerCategory.setAdapter( categoryAdapter );
      // Passing true makes the spinner treat this as a real selection, so onItemSelected fires.
      // The touch flag stops that from reloading the list.
      mSpinnerCategory.setSelection( iSelection, true );
   }

   /**
    * Reuses the adapter when it exists, reapplies any search text, re-expands the stored rows and
    * scrolls to the current row. It then updates the title counter, the menu and the alphabet
    * index.
    */
   public void populateList() throws Exception {
      final String password = mMainViewModel.getPassword();

      if( mAdapter == null ) {
         mAdapter = new AdapterListRowitem( requireActivity(), mList, mMainViewModel.getCategory().getId(), this, password );
         // The swipe and drag behaviour follows the list's auto-sort and swipe-delete flags. A
         // touch helper is attached only together with a new adapter, and the adapter keeps a
         // reference to it.
         SwipeAndDragHelper mySwipeAndDragHelper = new SwipeAndDragHelper( mAdapter, mList.getAutoSort(), mList.getSwipeDelete() );
         final ItemTouchHelper itemTouchHelper = new ItemTouchHelper( mySwipeAndDragHelper );
         mAdapter.setItemTouchHelper( itemTouchHelper );
         itemTouchHelper.attachToRecyclerView( mRecyclerView );
      }else {
         // An existing adapter reloads its rows for the selected category.
         mAdapter.refreshList( mMainViewModel.getCategory().getId() );
      }
      if( mEtSearch.getText().toString().trim().length() > 0 ) {
         mAdapter.getFilter().filter( mEtSearch.getText().toString().trim() );
      }
      mRecyclerView.setAdapter( mAdapter );
      // For each stored expanded id, finds a row whose first-column item has that id and expands
      // that row's group position.
      for( int ii = 0; ii < mMainViewModel.getAlExpanded().size(); ii++ ) {
         for( int jj = 0; jj < mAdapter.getItemCount(); jj++ ) {
            if( mAdapter.getItem( jj, 0 ).getId() == mMainViewModel.getAlExpanded().get( ii ) ) {
               mAdapter.expand( mAdapter.getGroupPosition( mMainViewModel.getAlExpanded().get( ii ) ) );
               break;
            }
         }
      }
      mAdapter.expandSelected( mMainViewModel.getAlExpanded() );
      // Scrolls to the group position of the view model's current row id.
      final int iSelectedGroupPosition = mAdapter.getGroupPosition( mMainViewModel.getRowItemId() );
      mRecyclerView.scrollToPosition( iSelectedGroupPosition );
      updateWindowTitle();
      requireActivity().invalidateOptionsMenu();
      showSearchIndex();
   }

   public void setSelectedColumn( final int column ) {
      // Records which column was touched; the column actions in showContextMenu work on this
      // index.
      mMainViewModel.setColumn( column );
   }

   /**
    * Entries depend on the list flags. Child items need an expandable list. Edit, delete and the
    * column actions need an editable list. Sending needs no session password, and copy or move to
    * another list need an editable list without its own password. The (-1, -1, -1) entry is a
    * separator.
    */
   public void showContextMenu( final int groupPosition ) {
      mRowItem = mAdapter.getRowItem( groupPosition );
      mMainViewModel.setRowItemId( mRowItem.getId() );

      mIconContextMenu = new IconContextMenu( getActivity() );
      if( mList.getExpandable() ) {
         mIconContextMenu.addEntry( R.string.cm_add_row_child_item, R.drawable.ic_add, Globals.ADD_CHILD_ITEM );
      }
      if( mList.getEditable() ) {
         mIconContextMenu.addEntry( R.string.cm_edit_row, R.drawable.ic_edit, Globals.EDIT_ROWITEM );
         mIconContextMenu.addEntry( R.string.cm_delete_row, R.drawable.ic_delete, Globals.DELETE_ROWITEM );
      }
      mIconContextMenu.addEntry( R.string.cm_google_search, R.drawable.ic_search, Globals.GOOGLE_SEARCH );
      if( mMainViewModel.getPassword() == null ) {
         mIconContextMenu.addEntry( R.string.cm_send_row, R.drawable.ic_send, Globals.SEND_ROW );
      }
      mIconContextMenu.addEntry( R.string.cm_text_to_speech, R.drawable.ic_tts, Globals.TEXT_TO_SPEECH );
      if( mList.getEditable() && mList.getPassword() == null ) {
         mIconContextMenu.addEntry( R.string.cm_copy_row_to_list, R.drawable.ic_copy, Globals.COPY_ROW_TO_LIST );
         mIconContextMenu.addEntry( R.string.cm_move_row_to_list, R.drawable.ic_move_to, Globals.MOVE_ROW_TO_LIST );
      }

      mIconContextMenu.addEntry( -1, -1, -1 ); //separator

      if( mList.getEditable() ) {
         mIconContextMenu.addEntry( R.string.cm_copy_column, R.drawable.ic_copy, Globals.COPY_COLUMN );
         // Column moves are offered only where a neighbour exists. Example with 3 columns and
         // column 2 selected: move left is shown, move right is hidden.
         if( mAlColumnProp.size() > 1 ) {
            mIconContextMenu.addEntry( R.string.cm_delete_column, R.drawable.ic_delete, Globals.DELETE_COLUMN );
         }
         if( mMainViewModel.getColumn() > 0 ) {
            mIconContextMenu.addEntry( R.string.cm_move_column_left, R.drawable.ic_arrow_left, Globals.MOVE_COLUMN_TO_LEFT );
         }
         mIconContextMenu.addEntry( R.string.cm_insert_column_before, R.drawable.ic_insert_col_before, Globals.INSERT_COLUMN_BEFORE );
         mIconContextMenu.addEntry( R.string.cm_insert_column_after, R.drawable.ic_insert_col_after, Globals.INSERT_COLUMN_AFTER );
         if( mMainViewModel.getColumn() < mAlColumnProp.size() - 1 ) {
            mIconContextMenu.addEntry( R.string.cm_move_column_right, R.drawable.ic_arrow_right, Globals.MOVE_COLUMN_TO_RIGHT );
         }
         mIconContextMenu.addEntry( R.string.cm_edit_column_properties, R.drawable.ic_item_prop, Globals.EDIT_COLUMN_PROPERTIES );
      }

      mDialogContextMenu = mIconContextMenu.createMenu( getString( R.string.lt_options ) );
      mDialogContextMenu.show();

      // Joins the values of all columns of the row with spaces, leaving a trailing space; this
      // text feeds web search, speech, the delete title and the translator. The menu is dismissed
      // only after the chosen action succeeds.
      mIconContextMenu.setOnClickListener( menuItemId -> {
         Bundle bundle = new Bundle();
         bundle.putString( "requestKey", "ListRowItem" );
         StringBuilder sbColumnValue = null;
         try {
            sbColumnValue = new StringBuilder();
            for( int ii = 0; ii < mAlColumnProp.size(); ii++ ) {
               sbColumnValue.append( mAdapter.getItem( groupPosition, ii ).getValue() ).append( " " );
            }
            switch( menuItemId ) {
               case Globals.ADD_CHILD_ITEM: // add child item
                  mMainViewModel.setAlChildItem( null );
                  mMainViewModel.setColumn( 0 );
                  bundle.putInt( "action", Globals.ADD_CHILD_ITEM );
                  bundle.putString( "password", mMainViewModel.getPassword() );
                  final DlgManageChildItem dlgManageChildItem = new DlgManageChildItem();
                  dlgManageChildItem.setArguments( bundle );
                  dlgManageChildItem.show( requireActivity().getSupportFragmentManager(), "DlgManageChildItem" );
                  break;

               case Globals.COPY_COLUMN: // copy column
                  // Inserts a column at the selected index with the copy flag set. The adapter is
                  // rebuilt with the new column count, and showHeader then reloads the column
                  // properties.
                  mList    = mDb.insertColumn( mList, mMainViewModel.getColumn(), true, mMainViewModel.getPassword() );
                  mAdapter = null;
                  populateList();
                  showHeader();
                  break;
               case Globals.GOOGLE_SEARCH: // web search
                  mIntent = new Intent( Intent.ACTION_WEB_SEARCH );
                  mIntent.putExtra( android.app.SearchManager.QUERY, sbColumnValue.toString() );
                  startActivity( mIntent );
                  break;

               case Globals.COPY_ROW_TO_LIST: // copy row to other list
                  bundle.putInt( "action", Globals.COPY_ROW_TO_LIST );
                  bundle.putInt( "fkRowitem", mRowItem.getId() );
                  bundle.putInt( "listId", mList.getId() );
                  final DlgCopyMoveRowToList dlgCopyRowToList = new DlgCopyMoveRowToList();
                  dlgCopyRowToList.setArguments( bundle );
                  dlgCopyRowToList.show( requireActivity().getSupportFragmentManager(), "DlgCopyMoveRowToList" );
                  break;

               case Globals.DELETE_COLUMN: // delete column
                  StringBuilder sbMsg = new StringBuilder();
                  sbMsg.append( getString( R.string.lt_delete_column ) ).append( " " );
                  // Without headers the title uses the 1-based column number (column 1 shows as
                  // 2); with headers it uses the column's header text.
                  if( mAlColumnProp.get( 0 ).getHeader() == null ) {
                     sbMsg.append( mMainViewModel.getColumn() + 1 );
                  }else {
                     sbMsg.append( mAlColumnProp.get( mMainViewModel.getColumn() ).getHeader() );
                  }
                  bundle.putString( "requestKey", "ListRowItem" );
                  bundle.putString( "title", sbMsg.toString() );
                  bundle.putString( "msg", getString( R.string.lt_confirm_delete ) );
                  bundle.putInt( "action", Globals.DELETE_COLUMN );
                  final DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
                  dlgConfirmAction.setArguments( bundle );
                  dlgConfirmAction.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );
                  break;

               case Globals.SEND_ROW: // send row
                  // Builds the send intent for the row and lets the user pick an app through a
                  // chooser.
                  final Intent intent = Globals.createIntentSendRow( getContext(), mList, mRowItem.getId() );
                  startActivity( Intent.createChooser( intent, getString( R.string.lt_choose_client ) ) );
                  break;

               case Globals.DELETE_ROWITEM: // delete row
                  bundle.putString( "requestKey", "ListRowItem" );
                  bundle.putString( "title", sbColumnValue.toString() );
                  bundle.putString( "msg", getString( R.string.lt_confirm_delete ) );
                  bundle.putInt( "action", Globals.DELETE_ROWITEM );
                  final DlgConfirmAction dlgConfirm = new DlgConfirmAction();
                  dlgConfirm.setArguments( bundle );
                  dlgConfirm.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );
                  break;

               case Globals.INSERT_COLUMN_BEFORE: // insert column before
                  // Insert before uses the selected index and insert after uses index + 1.
                  // Example: with column 1 selected, before inserts at 1 and after inserts at 2.
                  mList    = mDb.insertColumn( mList, mMainViewModel.getColumn(), false, mMainViewModel.getPassword() );
                  mAdapter = null;
                  populateList();
                  showHeader();
                  break;
               case Globals.INSERT_COLUMN_AFTER: // insert column after
                  mList    = mDb.insertColumn( mList, mMainViewModel.getColumn() + 1, false, mMainViewModel.getPassword() );
                  mAdapter = null;
                  populateList();
                  showHeader();
                  break;

               case Globals.TRANSLATE_ROW: // translator
                  bundle.putBoolean( "main", false );
                  bundle.putInt( "rowItemId", mRowItem.getId() );
                  bundle.putString( "phrase", sbColumnValue.toString() );
                  ((Main) requireActivity()).showFragment( Translator.class, bundle );
                  break;
               case Globals.TEXT_TO_SPEECH: // text to speech
                  // QUEUE_FLUSH stops anything already being spoken and reads the row text.
                  mTextToSpeech.speak( sbColumnValue.toString(), TextToSpeech.QUEUE_FLUSH, null, null );
                  break;

               case Globals.EDIT_ROWITEM: // edit row
                  mMainViewModel.setColumn( 0 );
                  bundle.putInt( "action", Globals.EDIT_ROWITEM );
                  final DlgManageRowItem dlgManageRowItem = new DlgManageRowItem();
                  dlgManageRowItem.setArguments( bundle );
                  dlgManageRowItem.show( requireActivity().getSupportFragmentManager(), "DlgManageRowItem" );
                  break;

               case Globals.MOVE_ROW_TO_LIST: // move row to other list
                  // The dialog reports MOVE_ROW_TO_LIST, and the result listener then refreshes
                  // the category spinner and the rows.
                  bundle.putInt( "action", Globals.MOVE_ROW_TO_LIST );
                  final DlgCopyMoveRowToList dlgMoveRowToList = new DlgCopyMoveRowToList();
                  dlgMoveRowToList.setArguments( bundle );
                  dlgMoveRowToList.show( requireActivity().getSupportFragmentManager(), "DlgCopyMoveRowToList" );
                  break;
               case Globals.MOVE_COLUMN_TO_LEFT: // move column left
                  // Swaps the selected column with its neighbour in the given direction; the
                  // adapter is rebuilt because the column order changed.
                  mDb.moveColumn( mList, mMainViewModel.getColumn(), Globals.MOVE_COLUMN_TO_LEFT );
                  mAdapter = null;
                  populateList();
                  showHeader();
                  break;
               case Globals.MOVE_COLUMN_TO_RIGHT: // move column right
                  mDb.moveColumn( mList, mMainViewModel.getColumn(), Globals.MOVE_COLUMN_TO_RIGHT );
                  mAdapter = null;
                  populateList();
                  showHeader();
                  break;

               case Globals.EDIT_COLUMN_PROPERTIES: // edit column properties
                  // Uses its own bundle, so only these keys and the list id reach the column
                  // properties dialog.
                  Bundle bundle2 = new Bundle();
                  bundle2.putString( "requestKey", "ListRowItem" );
                  bundle2.putString( "title", getString( R.string.lt_edit_column_properties ) );
                  bundle2.putInt( "action", Globals.EDIT_COLUMN_PROPERTIES );
                  bundle2.putInt( "listId", mList.getId() );
                  final DlgEditColumnItemProperties dlgEditColumnItemProperties = new DlgEditColumnItemProperties();
                  dlgEditColumnItemProperties.setArguments( bundle2 );
                  dlgEditColumnItemProperties.show( requireActivity().getSupportFragmentManager(), "DlgEditColumnItemProperties" );
                  break;
            }
            mDialogContextMenu.dismiss();
         }catch( Exception e ) {
            ((Main) requireActivity()).snackBar( e );
         }
      } );
      Utils.takeScreenShotToFile( getActivity(), Objects.requireNonNull( mDialogContextMenu.getWindow() ).getDecorView(), getClass().getSimpleName() + "_" + getString( R.string.lt_options ) );
   }

   /**
    * list holds the child items of one row; the first one's fkRowItem makes the parent row current
    * so that refreshes scroll back to it. value is the text used for speech and web search. The
    * four entries shown here are fixed.
    */
   public void showContextMenuChild( final ArrayList<TChildItem> list, final String value ) {
      mMainViewModel.setRowItemId( list.get( 0 ).getFkRowItem() );

      mIconContextMenu = new IconContextMenu( getActivity() );
      mIconContextMenu.addEntry( R.string.cm_edit_child_item, R.drawable.ic_edit, Globals.EDIT_CHILD_ITEM );
      mIconContextMenu.addEntry( R.string.cm_delete_child_item, R.drawable.ic_delete, Globals.DELETE_CHILD_ITEM );
      mIconContextMenu.addEntry( R.string.cm_google_search, R.drawable.ic_search, Globals.GOOGLE_SEARCH );
      mIconContextMenu.addEntry( R.string.cm_text_to_speech, R.drawable.ic_tts, Globals.TEXT_TO_SPEECH );

      mDialogContextMenu = mIconContextMenu.createMenu( getString( R.string.lt_options ) );
      mDialogContextMenu.show();

      mIconContextMenu.setOnClickListener( menuItemId -> {
         Bundle bundle = new Bundle();
         bundle.putString( "requestKey", "ListRowItem" );
         try {
            switch( menuItemId ) {
               case Globals.EDIT_CHILD_ITEM: // edit child item
                  // The children reach the edit dialog through the view model; the dialog reports
                  // back with EDIT_CHILD_ITEM.
                  mMainViewModel.setAlChildItem( list );
                  bundle.putInt( "action", Globals.EDIT_CHILD_ITEM );
                  bundle.putString( "password", mMainViewModel.getPassword() );
                  final DlgManageChildItem dlgManageChildItem = new DlgManageChildItem();
                  dlgManageChildItem.setArguments( bundle );
                  dlgManageChildItem.show( requireActivity().getSupportFragmentManager(), "DlgManageRowItem" );
                  break;
               case Globals.DELETE_CHILD_ITEM: // delete child item
                  // Kept until the confirm dialog returns DELETE_CHILD_ITEM.
                  mAlChildItem = list;
                  bundle.putString( "title", getString( R.string.lt_delete_child_item ) );
                  bundle.putString( "msg", getString( R.string.lt_confirm_delete ) );
                  bundle.putInt( "action", Globals.DELETE_CHILD_ITEM );
                  final DlgConfirmAction dlgConfirmAction = new DlgConfirmAction();
                  dlgConfirmAction.setArguments( bundle );
                  dlgConfirmAction.show( requireActivity().getSupportFragmentManager(), "DlgConfirmAction" );
                  break;
               case Globals.TEXT_TO_SPEECH: // text to speech
                  mTextToSpeech.speak( value, TextToSpeech.QUEUE_FLUSH, null, null );
                  break;
               case Globals.GOOGLE_SEARCH: // web search
                  mIntent = new Intent( Intent.ACTION_WEB_SEARCH );
                  mIntent.putExtra( android.app.SearchManager.QUERY, value );
                  startActivity( mIntent );
                  break;
            }
            mDialogContextMenu.dismiss();
         }catch( Exception e ) {
            ((Main) requireActivity()).snackBar( e );
         }
      } );
      // Passes the dialog window's decor view to the screenshot helper.
      Utils.takeScreenShotToFile( getActivity(), Objects.requireNonNull( mDialogContextMenu.getWindow() ).getDecorView(), getClass().getSimpleName() + "_" + getString( R.string.lt_options ) );
   }

   /**
    * Reloads the column properties and builds the header row only when the first column has a
    * header. With no headers, the header layout is hidden when the search index is "none" and
    * visible otherwise.
    */
   private void showHeader() {
      LinearLayout llHeader = mView.findViewById( R.id.ll_header );
      mAlColumnProp = mDb.selectListOfColumnProp( mList.getId() );

      if( mAlColumnProp.get( 0 ).getHeader() != null ) { //header row visible

         int iMargin = getResources().getDimensionPixelSize( R.dimen.margin );
         LinearLayout.LayoutParams[] params = new LinearLayout.LayoutParams[ mAlColumnProp.size() ];
         // A single column wraps its content. With several columns, each gets its pixel width when
         // the first column's pixel width is above 0, otherwise its weight over a zero base width.
         if( mAlColumnProp.size() == 1 ) {
            params[ 0 ] = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            params[ 0 ].setMargins( iMargin, iMargin, iMargin, iMargin );
            params[ 0 ].gravity = Gravity.CENTER_VERTICAL;

         }else {
            for( int ii = 0; ii < mAlColumnProp.size(); ii++ ) {
               if( mAlColumnProp.get( 0 ).getWidthPixel() > 0 ) {
                  params[ ii ] = new LinearLayout.LayoutParams( mAlColumnProp.get( ii ).getWidthPixel(), LinearLayout.LayoutParams.WRAP_CONTENT ); //horizontal scrollview
               }else {
                  params[ ii ] = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, mAlColumnProp.get( ii ).getWidthWeight() ); //fixed width
               }
               params[ ii ].gravity = Gravity.CENTER_VERTICAL;
               params[ ii ].setMargins( iMargin, iMargin, iMargin, iMargin );
            }
         }

         // The old cells are removed first, so repeated calls do not duplicate the header.
         llHeader.removeAllViews();
         TextView[] tvHeader = new TextView[ mAlColumnProp.size() ];
         for( int ii = 0; ii < mAlColumnProp.size(); ii++ ) {
            tvHeader[ ii ] = new TextView( getContext() );
            tvHeader[ ii ].setText( mAlColumnProp.get( ii ).getHeader() );
            tvHeader[ ii ].setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_sort, 0, 0, 0 );
            llHeader.addView( tvHeader[ ii ], params[ ii ] );

            // Captured in a final copy so each cell's listeners act on their own column index.
            final int iColumnId = ii;
            tvHeader[ ii ].setOnClickListener( view -> {
               // The sort direction is shared across columns. Example: tapping column A sorts it
               // ascending, then tapping column B sorts B descending.
               if( mToggleSort == 0 ) {
                  mAdapter.sortAscendByColumn( iColumnId );
                  mToggleSort = 1;
               }else {
                  mAdapter.sortDescendByColumn( iColumnId );
                  mToggleSort = 0;
               }
            } );
            // A long press opens the header editor with the cell's current text; the EDIT_HEADER
            // result then saves the text under this column index.
            tvHeader[ ii ].setOnLongClickListener( view -> {
               Bundle bundle = new Bundle();
               bundle.putString( "requestKey", "ListRowItem" );
               bundle.putInt( "columnId", iColumnId );
               bundle.putInt( "action", Globals.EDIT_HEADER );
               bundle.putString( "value", tvHeader[ iColumnId ].getText().toString() );
               final DlgEditHeader dlgEditHeader = new DlgEditHeader();
               dlgEditHeader.setArguments( bundle );
               dlgEditHeader.show( requireActivity().getSupportFragmentManager(), "DlgEditHeader" );
               return true;
            } );
         }

         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
         layoutParams.gravity = Gravity.CENTER_VERTICAL;

         if( mList.getCheckbox() ) {
            CheckBox checkBox = new CheckBox( getContext() );
            // INVISIBLE rather than GONE keeps the checkbox width, so the header cells line up
            // with the row cells that contain a checkbox.
            checkBox.setVisibility( View.INVISIBLE );
            checkBox.setLayoutParams( layoutParams );

            llHeader.addView( checkBox, layoutParams );
         }
         // A list without auto-sort has drag handles in its rows, so the header reserves the same
         // width.
         if( !mList.getAutoSort() ) { //space for the drag handle
            ImageView ivDragHandle = new ImageView( getContext() );
            ivDragHandle.setImageDrawable( ResourcesCompat.getDrawable( requireContext().getResources(), R.drawable.ic_reorder, null ) );
            ivDragHandle.setVisibility( View.INVISIBLE );
            ivDragHandle.setLayoutParams( layoutParams );

            llHeader.addView( ivDragHandle, layoutParams );
         }

      }else {
         if( mList.getSearchIndex().equals( "none" ) ) {
            llHeader.setVisibility( View.GONE );
         }else {
            llHeader.setVisibility( View.VISIBLE );
         }
      }
   }

   /**
    * Collects the distinct first characters of the first-column values in a TreeMap, which sorts
    * them by String order. That order is case-sensitive: "Apple", "avocado" and "Banana" give A,
    * B, a. The index is drawn only when more than one character is found.
    */
   public void showSearchIndex() {
      if( mSearchIndex ) {
         // Clears the previous index so each refresh rebuilds it from the current rows.
         mIndexLayout.removeAllViews();

         int margin = getResources().getDimensionPixelSize( R.dimen.margin );

         TreeMap<String, String> uniqueLetters = new TreeMap<>();
         String thisLetter;
         for( int ii = 0; ii < mAdapter.getItemCount(); ii++ ) {
            if( mAdapter.getItem( ii, 0 ) != null ) {
               if( !mAdapter.getItem( ii, 0 ).getValue().isEmpty() ) {
                  thisLetter = mAdapter.getItem( ii, 0 ).getValue().substring( 0, 1 );
                  if( uniqueLetters.get( thisLetter ) == null ) {
                     uniqueLetters.put( thisLetter, thisLetter );
                  }
               }
            }
         }

         if( uniqueLetters.size() > 1 ) {
            List<String> keys = new ArrayList<>( uniqueLetters.keySet() );

            // The index header gets the first character only while it is empty; after that it
            // shows the last character tapped.
            if( mTvHdrSearchIndex.length() == 0 ) {
               mTvHdrSearchIndex.setText( keys.get( 0 ) );
            }

            for( String key : keys ) {
               TextView textView = new TextView( getContext() );

               textView.setGravity( Gravity.CENTER );
               textView.setPadding( margin, margin, margin, margin );
               textView.setText( key );
               mIndexLayout.addView( textView );

               // Scrolls the first row for the tapped character to the top of the view (offset 0)
               // and shows that character in the index header.
               textView.setOnClickListener( view -> {
                  TextView textView2 = (TextView) view;
                  ((LinearLayoutManager) Objects.requireNonNull( mRecyclerView.getLayoutManager() ))
                        .scrollToPositionWithOffset( mAdapter
                                                           .getIndexGroupPosition( textView2.getText().toString() ), 0 );
                  mTvHdrSearchIndex.setText( textView2.getText().toString() );
               } );
            }
         }
      }else {
         // With the index turned off, both the index strip and its header are hidden.
         mSvIndexList.setVisibility( View.GONE );
         mTvHdrSearchIndex.setVisibility( View.GONE );
      }
   }

   public void updateWindowTitle() throws SQLException {
      // Re-reads the list so the stored unchecked count and name are current before the title is
      // built.
      mList = mDb.selectListWithId( mList.getId() );
      Objects.requireNonNull( ((Main) requireActivity()).getSupportActionBar() ).setTitle( mList.getName() );

      String title;
      // Checkbox lists show "[rows/unchecked]", for example "[12/4]"; other lists show "[12]". The
      // first number is the adapter's item count and the second is the list's stored unchecked
      // count.
      if( mList.getCheckbox() ) {
         title = "[" + mAdapter.getItemCount() + "/" + mList.getNumberOfUncheckedRowItem() + "]";
      }else {
         title = "[" + mAdapter.getItemCount() + "]";
      }

      mTvCnt.setText( title );
   }
}
