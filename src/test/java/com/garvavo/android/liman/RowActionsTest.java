/*
 * Robolectric tests that drive a row's long-press menu on the rows screen as a user would. Each
 * test fills the database through the AppTestCase helpers and opens a list from the home screen
 * with open. It then long-presses a row cell and taps the dialog entry whose item id equals a
 * Globals action code. The results are checked in the database, in started intents, in the
 * text-to-speech shadow, in the adapter's private media player and on the attachment screens.
 * Files answers for the FILES links once a test registers it under the matching authority.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row's long-press menu on the rows screen: copy/move to another list, send, web search, read
 * aloud, and its attachments.
 */
public class RowActionsTest extends AppTestCase {
  /**
   * Base of every attachment link; its authority must match the one passed to
   * Robolectric.setupContentProvider.
   */
  private static final String FILES = "content://liman.test.files/";

  /** The host's document provider for the attachments: a type by file name, gone.* is gone. */
  public static class Files extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Picks the type by suffix: "notes.txt" gives application/octet-stream, "song.mp3" gives
     * audio/mpeg, and "page.html", "gone.pdf" or any other name gives text/html.
     */
    @Override public String getType(Uri uri) {
      String name = uri.getLastPathSegment();
      return name.endsWith(".txt") ? "application/octet-stream" : name.endsWith(".mp3") ? "audio/mpeg" : "text/html";
    }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // A null cursor for names starting with "gone" is how a link becomes unreachable; other
      // names get an empty cursor with the requested columns.
      return uri.getLastPathSegment().startsWith("gone") ? null : new MatrixCursor(projection);
    }
    /**
     * Writes are no-ops because the tests only read attachments.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** Stores a row with its attachment links, joined by "|" as DlgManageRowItem joins them. */
  private int addAttachedRow(TList list, String attachment, String... values) {
    TRowItem row = newRow(null, values);
    row.setAttachment(attachment);
    // The returned row id is what addChild takes to hang child rows under this row.
    return db().insertRowItem(row, list, null, " ");
  }

  /**
   * Goes home through the drawer, then scans only the list rows that are laid out; a list off
   * screen is reported as missing.
   */
  private void open(String name) {
    drawer(R.id.home);
    RecyclerView lists = screen().requireView().findViewById(R.id.list);
    for (int i = 0; i < lists.getChildCount(); i++) {
      View row = lists.getChildAt(i);
      // Matching on the name plus " (" keeps a name from matching a longer one that starts the
      // same way.
      if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith(name + " (")) {
        row.performClick();
        idle();
        assertTrue(screen() instanceof ListRowItem);
        return;
      }
    }
    fail("no list " + name);
  }

  private View row(int position) {
    RecyclerView rows = screen().requireView().findViewById(R.id.list);
    // findViewHolderForAdapterPosition gives null for a position that is not bound, so the row
    // must be on screen.
    return rows.findViewHolderForAdapterPosition(position).itemView;
  }

  private int rowCount() {
    return ((RecyclerView) screen().requireView().findViewById(R.id.list)).getAdapter().getItemCount();
  }

  /** Long-presses the first cell of a row and taps the entry of its IconContextMenu. */
  private void rowMenu(int position, int action) {
    // Child 0 of R.id.ll is the first column's cell, which owns the long-press menu.
    menu(((ViewGroup) row(position).findViewById(R.id.ll)).getChildAt(0), action);
  }

  private void menu(View view, int action) {
    view.performLongClick();
    idle();
    // The menu's adapter item ids are the action codes, so entries are found by id rather than by
    // label or position.
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    ListAdapter entries = menu.getListView().getAdapter();
    for (int i = 0; i < entries.getCount(); i++) {
      if (entries.getItemId(i) == action) {
        shadowOf(menu).clickOnItem(i);
        idle();
        return;
      }
    }
    fail("no entry " + action);
  }

  private List<String> firstColumn(String listName) throws Exception {
    ArrayList<String> values = new ArrayList<>();
    for (TRowItem row : db().selectListOfRowItem(db().selectListWithName(listName), 0, null)) {
      // Reads each stored row's first column straight from the database, not from the screen.
      values.add(row.getAlItem().get(0).getValue());
    }
    return values;
  }

  @Test
  public void copyAndMoveARowToAnotherList() throws Exception {
    startMain();
    TList src = newList("Src", false, false, 0, "Fruit", "Colour");
    addRow(src, " ", null, "apple", "red");
    newList("Dst", false, false, 0, "Name", "Colour");
    newList("Narrow", false, false, 0, "Name");
    open("Src");

    // Copy runs first and leaves the row in Src, so position 0 still exists when the move runs.
    for (int action : new int[]{Globals.COPY_ROW_TO_LIST, Globals.MOVE_ROW_TO_LIST}) {
      rowMenu(0, action);
      androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
          ((DlgCopyMoveRowToList) main.getSupportFragmentManager().findFragmentByTag("DlgCopyMoveRowToList")).getDialog();
      Spinner targets = dialog.findViewById(R.id.spinnerCategory);
      List<String> names = new ArrayList<>();
      for (int i = 0; i < targets.getCount(); i++) {
        names.add(targets.getItemAtPosition(i).toString());
      }
      // the list itself and one with fewer columns are no targets
      assertTrue(names.contains("Dst"));
      assertFalse(names.contains("Src"));
      assertFalse(names.contains("Narrow"));
      // names was filled in spinner order, so its index is the spinner position.
      targets.setSelection(names.indexOf("Dst"));
      idle();
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
    }

    assertNull(snackbar());
    // One row from the copy and one from the move land in Dst; the move empties Src and the
    // screen.
    assertEquals(Arrays.asList("apple", "apple"), firstColumn("Dst"));
    assertEquals(Arrays.asList(), firstColumn("Src"));
    assertEquals(0, rowCount());
  }

  @Test
  public void openTextAndWebAttachmentsAndPlayAnAudioOne() throws Exception {
    // The provider must exist before startMain so the first binding of the row can resolve the
    // links.
    Robolectric.setupContentProvider(Files.class, "liman.test.files");
    // Gives notes.txt a body for the text screen to read.
    shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(FILES + "notes.txt"),
        new ByteArrayInputStream("bring an umbrella".getBytes()));
    startMain();
    // Four links joined by "|" become four thumbnails, the unreachable one included.
    addAttachedRow(newList("Trip", false, false, 0, "Place"), FILES + "notes.txt|" + FILES + "page.html|" + FILES + "song.mp3|" + FILES + "gone.pdf", "Tenerife");
    open("Trip");

    ViewGroup thumbnails = row(0).findViewById(R.id.vg_container_attachment);
    assertEquals(4, thumbnails.getChildCount());
    thumbnails.getChildAt(0).performClick();
    idle();
    assertTrue(screen() instanceof Attachment);
    assertEquals("notes.txt", main.getSupportActionBar().getTitle().toString());
    assertEquals("bring an umbrella", ((TextView) screen().requireView().findViewById(R.id.text_view)).getText().toString());
    main.onBackPressed();
    idle();

    ((ViewGroup) row(0).findViewById(R.id.vg_container_attachment)).getChildAt(1).performClick();
    idle();
    WebView webView = screen().requireView().findViewById(R.id.web_view);
    assertEquals(FILES + "page.html", shadowOf(webView).getLastLoadedUrl());
    main.onBackPressed();
    idle();

    // an audio attachment plays in place; a second tap stops it
    thumbnails = row(0).findViewById(R.id.vg_container_attachment);
    // The adapter keeps the player in a private field, so reflection is the only way to see
    // whether it plays.
    Field player = AdapterListRowitem.class.getDeclaredField("mMediaPlayer");
    player.setAccessible(true);
    RecyclerView.Adapter<?> adapter = ((RecyclerView) screen().requireView().findViewById(R.id.list)).getAdapter();
    thumbnails.getChildAt(2).performClick();
    assertTrue(((MediaPlayer) player.get(adapter)).isPlaying());
    thumbnails.getChildAt(2).performClick();
    // A second tap releases the player and clears the field to null.
    assertNull(player.get(adapter));
    assertNull(snackbar());

    // a link whose provider no longer answers is reported, and the rows stay on show
    thumbnails.getChildAt(3).performClick();
    idle();
    assertEquals(app.getString(R.string.lt_link_invalid, FILES + "gone.pdf"), snackbar());
    assertTrue(screen() instanceof ListRowItem);
  }

  @Test
  public void sendWebSearchAndReadARowAloud() {
    startMain();
    int rowItemId = addAttachedRow(newList("Words", false, false, 0, "Word", "Meaning"), FILES + "page.html", "guagua", "bus");
    addChild(rowItemId, null, "parada", "stop");
    open("Words");

    // Send wraps ACTION_SEND_MULTIPLE in a chooser: the text holds the row's values joined by
    // spaces and the child row on the next line, and the attachment goes in EXTRA_STREAM.
    rowMenu(0, Globals.SEND_ROW);
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals(app.getString(R.string.lt_send_row), send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("guagua bus" + System.lineSeparator() + "parada stop", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(Arrays.asList(Uri.parse(FILES + "page.html")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

    rowMenu(0, Globals.GOOGLE_SEARCH);
    Intent search = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
    // Each value is followed by a space, hence the trailing space in "guagua bus ".
    assertEquals("guagua bus ", search.getStringExtra(SearchManager.QUERY));

    rowMenu(0, Globals.TEXT_TO_SPEECH);
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    assertNotNull(tts);
    assertEquals("guagua bus ", shadowOf(tts).getLastSpokenText());
    // QUEUE_FLUSH drops anything still being spoken before the new text.
    assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());

    // the same for a child row, once its row is expanded
    ((ViewGroup) row(0).findViewById(R.id.ll)).getChildAt(0).performClick();
    idle();
    RecyclerView childRows = row(0).findViewById(R.id.rv_child);
    // Child 1 of the child row's item view is the cell that answers the long press.
    View childCell = ((ViewGroup) childRows.findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
    menu(childCell, Globals.GOOGLE_SEARCH);
    assertEquals("parada stop ", shadowOf(main).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
    menu(childCell, Globals.TEXT_TO_SPEECH);
    // The child's text goes to the same TextToSpeech instance captured for the parent row.
    assertEquals("parada stop ", shadowOf(tts).getLastSpokenText());
    assertNull(snackbar());
  }
}
