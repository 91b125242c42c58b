/*
 * Drives the app's background paths under Robolectric and checks their effects through shadows and
 * the app's log entries. Reminder re-arming is checked by turning each scheduled alarm's saved
 * intent into a "Receiver#rowItemId" string and by reading the next trigger time. The quote
 * provider is checked by querying its content URI with a row position as the selection argument.
 * The error mail is checked through the WorkManager job tagged with WorkerSendLogger's class name.
 * Log checks scan every entry for a substring, so they depend on message text and not on the order
 * of entries.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs that run without a screen: the boot and update receivers, the AQuote provider, and the lite
 * gate on the error mail (the one on auto backup: PreferenceTest).
 */
public class BackgroundTest extends AppTestCase {

  /**
   * Robolectric's shadow of the app's AlarmManager, which records alarms instead of firing them.
   */
  private ShadowAlarmManager alarms() {
    return shadowOf(app.getSystemService(AlarmManager.class));
  }

  /** Receivers the scheduled alarms would wake. */
  private List<String> alarmTargets() {
    List<String> targets = new ArrayList<>();
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      // Strips the package prefix and appends the rowItemId extra, which falls back to 0 when it
      // is absent; for example, an alarm for row 42 reads BroadcastReceiverAlarm#42.
      targets.add(intent.getComponent().getClassName().replace("com.garvavo.android.liman.", "") + "#" + intent.getIntExtra("rowItemId", 0));
    }
    return targets;
  }

  private boolean logged(String text) {
    // Matches by substring, so a longer message that contains the text also counts, and the first
    // such entry ends the scan.
    for (TLogger logger : db().selectListOfLogger(null))
      if (logger.getValue().contains(text))
        return true;
    return false;
  }

  @Test
  public void bootAndUpdateRearmFutureRemindersAndLogIt() throws Exception {
    startMain();
    TList list = db().selectListWithName("Dictionary Kanaren");
    ArrayList<TRowItem> rows = db().selectListOfRowItem(list, 0, null);
    TRowItem future = rows.get(0);
    TRowItem past = rows.get(1);
    // One row is an hour ahead of now and one is an hour behind, so only the future row should get
    // an alarm back.
    future.setDate(System.currentTimeMillis() + 3_600_000L);
    past.setDate(System.currentTimeMillis() - 3_600_000L);
    db().updateRowItem(future, null, null);
    db().updateRowItem(past, null, null);
    // Both broadcasts must rebuild the same single alarm from nothing, which is why the alarms are
    // cleared before each one.
    for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
      db().alarmCancel(); // what a reboot or an update leaves
      assertEquals(List.of(), alarmTargets());
      app.sendBroadcast(new Intent(action));
      idle();
      // Exactly one alarm is expected, aimed at the future row; the past row gets none.
      assertEquals(List.of("BroadcastReceiverAlarm#" + future.getId()), alarmTargets());
      // The alarm must fire at the row's stored date, not at a time computed from now.
      assertEquals(future.getDate().longValue(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
      assertTrue(logged(app.getString(R.string.lt_started_with_action) + " " + action));
    }
    // The format argument 1 is the single future row; the past row is not counted among the
    // recovered alarms.
    assertTrue(logged(app.getString(R.string.lt_recovered_future_alarms, 1)));
  }

  @Test
  public void aquoteProviderServesTheRowAtThePositionWithItsStyle() {
    startMain();
    Uri uri = Uri.parse("content://com.garvavo.android.liman_lite.ProviderAquote");
    // The selection argument carries the row position, here 1.
    try (Cursor cursor = app.getContentResolver().query(uri, null, null, new String[]{"1"}, null)) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      assertEquals("Actions speak louder than words.", cursor.getString(cursor.getColumnIndexOrThrow("value")));
      // Every column is read with getString, so numeric settings such as the font size are
      // compared as text.
      assertEquals("18", cursor.getString(cursor.getColumnIndexOrThrow("fontSize")));
      assertEquals(app.getString(R.string.lt_color_black), cursor.getString(cursor.getColumnIndexOrThrow("textColor")));
      assertEquals("5", cursor.getString(cursor.getColumnIndexOrThrow("updateInterval")));
    }
    try (Cursor cursor = app.getContentResolver().query(uri, null, null, new String[]{"100000"}, null)) {
      cursor.moveToFirst(); // past the end: from the start again
      // Column 1 holds the quote text and is read by index here instead of by name.
      assertEquals("A bird in the hand is worth two in the bush.", cursor.getString(1));
    }
    TList empty = new TList();
    empty.setName("Empty");
    // Pointing AQUOTE_LIST at a new list with no rows makes the provider answer a placeholder row.
    db().updatePreference("AQUOTE_LIST", String.valueOf(db().insertList(empty)));
    try (Cursor cursor = app.getContentResolver().query(uri, null, null, new String[]{"3"}, null)) {
      cursor.moveToFirst();
      // The placeholder has 0 in column 0 and the no-item text in column 1.
      assertEquals("0", cursor.getString(0));
      assertEquals(app.getString(R.string.lt_no_item_found), cursor.getString(1));
    }
  }

  @Test
  public void loggedErrorWithoutMailSettingsSendsNothing() throws Exception {
    startMain();
    // The error shown through snackBar is expected to queue WorkerSendLogger; with no mail
    // settings stored, the job still ends SUCCEEDED but logs the missing mailPassword parameter.
    main.snackBar(new Exception("disk full"));
    idle();
    // get() blocks on the future, and the work is looked up by a tag equal to the worker's class
    // name.
    List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(WorkerSendLogger.class.getName()).get();
    assertEquals(1, work.size());
    assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    assertTrue(logged("WorkerSendLogger: " + app.getString(R.string.lt_error_missing_parameter, "mailPassword")));
  }
}
