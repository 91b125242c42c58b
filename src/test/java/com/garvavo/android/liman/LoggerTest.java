/*
 * Robolectric UI tests for the log screen opened from the main activity's drawer. Each test first
 * calls openLogger, which writes one error entry and one info entry through Logger. The tests then
 * drive the screen through the helpers: rows reads what the adapter currently shows, title reads
 * the action bar, menu fires an option item, pickType makes a touched spinner choice, and waitFor
 * polls for filter results that arrive later. Assertions compare what the screen shows with what
 * db() reads back, covering the type and text filters, swipe and bulk delete, sending a zip of the
 * logs, and switching between the app log and Android's log.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LoggerTest extends AppTestCase {

  /** Main with one error and one info entry written through Logger, and the logger from the drawer. */
  private void openLogger() {
    // The entries are written after the activity starts and before the logger screen opens, so the
    // screen's first load already includes them.
    startMain();
    new Logger().createError(app, new IllegalStateException("disk full"), false);
    new Logger().createInfo(app, "note for support");
    drawer(R.id.logger);
  }

  /**
   * Looked up on each call instead of being cached, so every assertion sees the list of the
   * fragment that screen() returns at that moment.
   */
  private RecyclerView list() {
    return screen().requireView().findViewById(R.id.list);
  }

  /**
   * Copies the adapter's entries in position order through getLogger, so the result reflects the
   * current filter and not the database; an empty adapter gives an empty list.
   */
  private List<TLogger> rows() {
    AdapterLogger adapter = (AdapterLogger) list().getAdapter();
    List<TLogger> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++)
      rows.add(adapter.getLogger(i));
    return rows;
  }

  private String title() {
    return main.getSupportActionBar().getTitle().toString();
  }

  private void menu(int id) {
    // Calls the fragment's handler directly with a fake menu item instead of going through the
    // activity's menu, then idles so that posted UI work runs before the caller asserts.
    screen().onOptionsItemSelected(new RoboMenuItem(id));
    idle();
  }

  /** Picks a type in the spinner as a finger does (the screen reacts to touched choices only). */
  private void pickType(int position) {
    Spinner spinner = screen().requireView().findViewById(R.id.spinner_type);
    // The ACTION_DOWN is sent before setSelection so that the following selection counts as a
    // touched one; in the other order the screen would ignore the choice.
    spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    spinner.setSelection(position);
    idle();
  }

  /** Filters run on their own thread and publish on the UI thread. */
  private void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls at most 500 times with 10 ms sleeps, which is about 5 seconds, and idles each round so
    // results posted to the main looper are delivered; the final assert fails the test if the
    // condition never became true.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void showsTheAppLogByTypeAndSearch() throws Exception {
    openLogger();
    // Counts every entry of any type (null filter); the test compares against this count because
    // the table may hold more than the two seeded entries.
    int all = db().selectListOfLogger(null).size();
    assertEquals("App log [" + all + "]", title());
    assertTrue(rows().stream().anyMatch(row -> row.getType().equals("I") && row.getValue().equals("note for support")));

    // Position 1 is the error type: the row count must equal the database's count of "E" entries.
    pickType(1);
    assertEquals(db().selectListOfLogger("E").size(), rows().size());
    // the rebuilt list has one touch helper, so a swipe reaches the rows shown
    assertEquals(1, IntStream.range(0, list().getItemDecorationCount())
        .filter(i -> list().getItemDecorationAt(i) instanceof ItemTouchHelper).count());
    for (TLogger row : rows())
      assertEquals("E", row.getType());
    // The first error row carries the seeded exception as Throwable.toString renders it, class
    // name first.
    assertTrue(rows().get(0).getValue().contains("java.lang.IllegalStateException: disk full"));

    // Resets to all types before searching, so the text filter below applies across every type.
    pickType(0);
    assertEquals(all, rows().size());
    EditText search = screen().requireView().findViewById(R.id.et_search);
    search.requestFocus();
    // The upper-case query still finds "disk full", so the text filter ignores case; the info
    // entry does not match, which leaves one row.
    search.setText("DISK");
    waitFor(() -> rows().size() == 1);
    assertEquals("App log [1]", title());

    // long-press a line: web search for it
    list().scrollToPosition(0);
    idle();
    list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value).performLongClick();
    idle();
    // Picks the first item of the long-press dialog, which starts the web search.
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    Intent webSearch = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, webSearch.getAction());
    // The query is the long-pressed row's full text.
    assertEquals(rows().get(0).getValue(), webSearch.getStringExtra(SearchManager.QUERY));
  }

  @Test
  public void swipesOneEntryAwayAndDeletesAll() {
    openLogger();
    int all = db().selectListOfLogger(null).size();
    // Captured before the swipe so that its id can be checked as gone afterwards.
    TLogger first = rows().get(0);
    ((AdapterLogger) list().getAdapter()).onViewSwiped(0);
    assertEquals(all - 1, db().selectListOfLogger(null).size());
    assertFalse(db().selectListOfLogger(null).stream().anyMatch(row -> row.getId() == first.getId()));
    assertEquals("App log [" + (all - 1) + "]", title());

    menu(R.id.delete);
    DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DlgConfirmAction");
    ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    // Every entry is gone, not only those of the selected type.
    assertEquals(0, db().selectListOfLogger(null).size());
    assertEquals("App log [0]", title());
  }

  @Test
  public void sendsTheLogsAsZipThroughTheFileProvider() throws Exception {
    openLogger();
    menu(R.id.send);
    // The share goes through a chooser that wraps the ACTION_SEND intent as its EXTRA_INTENT.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertArrayEquals(new String[]{"feedback@logs.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals(app.getString(R.string.lt_logger_liman), send.getStringExtra(Intent.EXTRA_SUBJECT));
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The attachment is a content URI from the app's FileProvider authority and not a plain file
    // path.
    assertEquals("com.garvavo.android.liman_lite.FileProvider", stream.getAuthority());

    // The zip lands in the app's external folder under a fixed name, which is why it can be opened
    // directly from the file system.
    File zip = new File(FileIO.getExternalDir(app), "log.zip");
    assertTrue(stream.getPath().endsWith("/log.zip"));
    try (ZipFile archive = new ZipFile(zip)) {
      assertTrue(read(archive, "logger.log").contains("note for support"));
      // Android's log, in logcat's threadtime format
      assertTrue(read(archive, "logcat.log").matches(
          "(?s).*\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} +\\d+ +\\d+ I EWS +: note for support\n.*"));
    }
    // Only the zip stays in the folder, because the separate logcat.log does not exist after
    // sending.
    assertFalse(new File(FileIO.getExternalDir(app), "logcat.log").exists());
  }

  /**
   * Reads one archive entry as UTF-8 text; for an unknown name, getEntry returns null and
   * getInputStream then throws, which fails the test.
   */
  private static String read(ZipFile archive, String name) throws Exception {
    ZipEntry entry = archive.getEntry(name);
    try (InputStream in = archive.getInputStream(entry)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void switchesToAndroidsLogAndBack() {
    openLogger();
    // The log item switches the screen to Android's log, and the title prefix changes to match.
    menu(R.id.log);
    assertTrue(title().startsWith("Android log ["));
    // Android log rows keep the level letter as the type, and their text is pid, tid, padded tag
    // and message without a timestamp.
    assertTrue(rows().stream().anyMatch(row -> row.getType().equals("I")
        && row.getValue().matches("\\d+ \\d+ EWS +: note for support")));
    // Delete is hidden while Android's log is shown.
    assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.delete).isVisible());

    // The type filter works on Android's log too; the seeded error appears there as well, so
    // createError also writes to Android's log.
    pickType(1);
    assertFalse(rows().isEmpty());
    assertTrue(rows().stream().allMatch(row -> row.getType().equals("E")));
    assertTrue(rows().stream().anyMatch(row -> row.getValue().contains("disk full")));

    // A second press of the same item goes back to the app log and shows delete again.
    menu(R.id.log);
    assertTrue(title().startsWith("App log ["));
    assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.delete).isVisible());
  }
}
