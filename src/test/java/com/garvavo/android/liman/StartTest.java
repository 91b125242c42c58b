/*
 * Tests what Main does at start and on the drawer's backup and restore entries. Each test starts
 * Main through AppTestCase, which first prepares the host, and then checks the database through
 * db(), the fragment on show through screen() and the message through snackbar(). The restore
 * tests confirm through the dialog's positive button, found by its fragment tag, and only then
 * idle so the restore can run.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StartTest extends AppTestCase {

  /**
   * Matches names exactly, so a test can tell whether a list is still there after a delete or a
   * restore.
   */
  private boolean hasList(String name) {
    for (TList list : db().selectListOfList())
      if (list.getName().equals(name))
        return true;
    return false;
  }

  @Test
  public void firstStartSeedsTheDatabaseAndShowsTheVersionLogOverTheMainList() {
    // The database file must not exist yet, so this start is the first one and the seeding below
    // comes from it.
    assertFalse(app.getDatabasePath(app.getString(R.string.db_name)).exists());
    startMain();
    assertTrue(screen() instanceof ListVersionLog);
    assertTrue(hasList(Globals.EXAMPLE_LIST1));
    assertTrue(hasList(Globals.EXAMPLE_LIST2));
    assertEquals(BuildConfig.VERSION_NAME, db().selectPreference("VERSION_NAME"));
    // the mail address in the informations is a link
    RecyclerView log = screen().requireView().findViewById(R.id.list);
    // Tapping the value of the first log entry expands it; idle() lets the child list bind before
    // it is read.
    log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value).performClick();
    idle();
    RecyclerView informations = log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_child);
    // The mail address is the sixth child of the first entry; getUrls() sees it only because the
    // text was linkified.
    TextView mail = informations.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_value);
    assertEquals("mailto:support@mail.example", mail.getUrls()[0].getURL());
    // Back pops the version log and leaves the main list below it.
    main.onBackPressed();
    idle();
    assertTrue(screen() instanceof ListMain);
  }

  @Test
  public void secondStartShowsTheMainListOnly() {
    startMain();
    // The first Main is taken through its end before a new one is built, as a second launch would
    // be.
    controller.pause().stop().destroy();
    main = Robolectric.buildActivity(Main.class).setup().get();
    idle();
    assertTrue(screen() instanceof ListMain);
    // A single back-stack entry shows the version log is not pushed again, and two lists show the
    // examples are not seeded twice.
    assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    assertEquals(2, db().selectListOfList().size());
  }

  @Test
  public void drawerOpensEachScreen() {
    startMain();
    Object[][] entries = {{R.id.calculator, Calculator.class}, {R.id.file_explorer, ListFileExplorer.class},
            {R.id.logger, ListLogger.class}, {R.id.preferences, Preference.class},
            {R.id.version_log, ListVersionLog.class}, {R.id.home, ListMain.class}};
    // Home is tapped last, so the entry left at index 0 is the main list it shows.
    for (Object[] entry : entries) {
      drawer((Integer) entry[0]);
      assertEquals(entry[1], screen().getClass());
    }
    // the main list that Home shows is a proper back-stack entry, with its own id
    assertNotEquals(-1, main.getSupportFragmentManager().getBackStackEntryAt(0).getId());
    assertNull(snackbar());
  }

  @Test
  public void backupWritesTheBackupFile() {
    startMain();
    drawer(R.id.backup);
    // The backup is db_name + ".cpr" in the folder named by the BACKUP_DIR preference.
    File backup = new File(db().selectPreference("BACKUP_DIR"), app.getString(R.string.db_name) + ".cpr");
    assertTrue(backup.length() > 0);
    assertEquals(app.getString(R.string.lt_db_backup_completed), snackbar());
  }

  @Test
  public void restoreSaysWhenThereIsNoBackup() {
    startMain();
    drawer(R.id.restore);
    assertEquals(app.getString(R.string.lt_db_restore_no_backup), snackbar());
  }

  @Test
  public void aDamagedBackupKeepsTheReminders() throws Exception {
    startMain();
    // One column with a null header, so the list has no header row.
    TList list = newList("Calls", false, false, 0, (String) null);
    long soon = System.currentTimeMillis() + 3600000L;
    // The reminder is one hour ahead, so the AlarmManager shadow still holds it when the restore
    // is checked.
    app.handleAlarmAndNotification(addRow(list, " ", soon, "Bob"), soon);
    File backup = new File(db().selectPreference("BACKUP_DIR"), app.getString(R.string.db_name) + ".cpr");
    backup.getParentFile().mkdirs();
    // Any bytes that are not a backup will do; the restore has to fail on them.
    Files.write(backup.toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));

    drawer(R.id.restore);
    DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DlgConfirmRestore");
    ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertNotNull(snackbar());
    assertTrue(hasList("Calls"));
    // Exactly one alarm, the one set above, is still scheduled after the failed restore.
    assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
  }

  @Test
  public void restoreBringsBackTheBackedUpData() {
    startMain();
    drawer(R.id.backup);
    // Example list 1 exists only in the backup now, so its return proves the restore read the
    // file.
    db().deleteList(db().selectListWithName(Globals.EXAMPLE_LIST1).getId(), false);
    assertFalse(hasList(Globals.EXAMPLE_LIST1));

    drawer(R.id.restore);
    DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DlgConfirmRestore");
    assertNotNull(dialog);
    ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    assertTrue(hasList(Globals.EXAMPLE_LIST1));
    assertTrue(screen() instanceof ListMain);
    assertEquals(app.getString(R.string.lt_db_restore_completed), snackbar());
  }
}
