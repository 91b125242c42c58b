/*
 * Tests the Tools screen, which the drawer offers only to the support account. openTools() stores
 * that account, starts Main again and opens Tools. Each test then calls the screen's menu handler
 * directly through menu() and reads the rows of its RecyclerView through lines(). The snapshot,
 * screenshot and log tests share only that path and the database preferences.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ToolsTest extends AppTestCase {

  /** Tools shows in the drawer only for the support account: set it, start again, open Tools. */
  private void openTools() {
    startMain();
    assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.tools).isVisible());
    db().updatePreference("EMAIL_ACCOUNT", Globals.SUPPORT_USER);
    // The new Main builds its drawer again, now with the stored account.
    startMain();
    assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.tools).isVisible());
    drawer(R.id.tools);
    assertTrue(screen() instanceof Tools);
  }

  /**
   * Passes a RoboMenuItem to the fragment's handler without a shown menu, then idles so the work
   * it posts runs.
   */
  private void menu(int id) {
    screen().onOptionsItemSelected(new RoboMenuItem(id));
    idle();
  }

  private RecyclerView list() {
    return screen().requireView().findViewById(R.id.list);
  }

  private List<String> lines() {
    List<String> lines = new ArrayList<>();
    for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
      // Scrolls first because a RecyclerView binds holders only near the screen; an unbound
      // position gives a null holder.
      list().scrollToPosition(i);
      idle();
      lines.add(((TextView) list().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv)).getText().toString());
    }
    return lines;
  }

  @Test
  public void snapshotsAndComparesTheAndroidSettings() throws Exception {
    openTools();
    menu(R.id.compare_snapshots);
    // The same message that Utils.compareLastTwoSnapshotsOfAndroidSettings throws with fewer than
    // two snapshots.
    assertEquals("There must be at least two snapshots available to compare them.", snackbar());

    Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    menu(R.id.create_snapshot_android_settings);
    // File names carry milliseconds; waiting 5 ms keeps the two names apart, so the second file
    // does not overwrite the first and sorts after it.
    Thread.sleep(5);
    Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
    // Airplane mode is set only before the second snapshot, and the comparison must report it as
    // added.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    menu(R.id.create_snapshot_android_settings);
    menu(R.id.compare_snapshots);

    List<String> lines = lines();
    assertTrue(lines.get(0).matches("snapshot_android_settings_\\S+\\.txt -> snapshot_android_settings_\\S+\\.txt"));
    assertTrue(lines.contains("changed: System.screen_brightness: 100 -> 50"));
    assertTrue(lines.contains("added: Global.airplane_mode_on = 1"));
  }

  @Test
  public void screenshotsFollowTheSwitch() throws Exception {
    openTools();
    // Tools.png is the name under which the screen's shot is written to the external files
    // directory.
    File shot = new File(FileIO.getExternalDir(app), "Tools.png");
    // The assertions tie the shot to the menu being built again, and the preference then decides
    // whether a file is written.
    main.invalidateOptionsMenu();
    idle();
    assertFalse(shot.exists());
    assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.enable_screenshots).isVisible());

    menu(R.id.enable_screenshots);
    // The switch is stored as "1" or "0"; takeScreenShotToFile writes only while the value is
    // above 0.
    assertEquals("1", db().selectPreference("TOOLS_ENABLE_SCREENSHOTS"));
    main.invalidateOptionsMenu();
    idle();
    assertTrue(shot.length() > 0);
    assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.disable_screenshots).isVisible());

    menu(R.id.disable_screenshots);
    assertEquals("0", db().selectPreference("TOOLS_ENABLE_SCREENSHOTS"));
    // The old shot is deleted before the menu is built again, so a file found afterwards would
    // have to be new.
    shot.delete();
    main.invalidateOptionsMenu();
    idle();
    assertFalse(shot.exists());
  }

  @Test
  public void readsAndSearchesAndroidsLog() throws Exception {
    openTools();
    // Logger writes to Android's log, which Host streams to target/logcat.txt, where the log
    // reader gets it.
    new Logger().createInfo(app, "note for support");
    new Logger().createInfo(app, "İZMİR #7");
    menu(R.id.read_logcat);
    assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.rl).getVisibility());
    List<String> logcat = Files.readAllLines(new File(FileIO.getExternalDir(app), "logcat.log").toPath());
    assertEquals(logcat.size(), list().getAdapter().getItemCount());
    assertTrue(logcat.stream().anyMatch(line -> line.matches(".* I EWS +: note for support")));

    ((EditText) screen().requireView().findViewById(R.id.et_search)).setText("NOTE FOR");
    // The filter runs off the main thread, so the test polls for up to 500 × 10 ms until one row
    // is left.
    for (int i = 0; i < 500 && list().getAdapter().getItemCount() != 1; i++) {
      Thread.sleep(10);
      idle();
    }
    assertEquals(1, lines().size());
    assertTrue(lines().get(0).endsWith("EWS     : note for support"));

    // a line that grows when lowercased (İ), with the match at its end
    ((EditText) screen().requireView().findViewById(R.id.et_search)).setText("#7");
    // Outside a Turkish locale each İ lowercases to two chars, so the two in "İZMİR #7" lengthen
    // the lowercased line by two; offsets taken from it would run two chars past this line's end.
    for (int i = 0; i < 500 && !lines().get(0).endsWith("#7"); i++) {
      Thread.sleep(10);
      idle();
    }
    assertEquals(1, lines().size());
    assertTrue(lines().get(0).endsWith("#7"));
  }
}
