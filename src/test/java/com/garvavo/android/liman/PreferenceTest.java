/*
 * Robolectric tests of the preferences screen, each opening it through the drawer and checking
 * what db().selectPreference reads back after the widgets change. The helpers pick and text change
 * one widget and then idle, so the screen's listeners have stored the value before any assertion
 * runs. The tests cover display and export settings with invalid input, choosing folders in the
 * file explorer across an activity recreate, the quote feed settings, the notification channel
 * link and info snackbars, and the lite build's disabled backup and mail settings.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class PreferenceTest extends AppTestCase {

  private View open() {
    // Starts the activity only when none exists yet, so reopening after a back press reuses the
    // same activity.
    if (main == null)
      startMain();
    drawer(R.id.preferences);
    assertTrue(screen() instanceof Preference);
    return screen().requireView();
  }

  private String pref(String name) {
    return db().selectPreference(name);
  }

  private void pick(View view, int spinner, int position) {
    ((Spinner) view.findViewById(spinner)).setSelection(position);
    idle();
  }

  private void text(View view, int field, String text) {
    ((EditText) view.findViewById(field)).setText(text);
    idle();
  }

  @Test
  public void savesDisplaySettingsAndRefusesABadSeparator() {
    View view = open();
    // Each click toggles its box; the stored "0" and "1" show that auto sort starts on and swipe
    // delete starts off.
    view.findViewById(R.id.cb_auto_sort).performClick();
    view.findViewById(R.id.cb_swipe_delete).performClick();
    // Position 2 is stored as "20", and the later check on the explorer confirms 20 sp.
    pick(view, R.id.spinner_fontsize, 2);
    // After an entry out of int range and then a decimal entry, the stored limit reads 25.
    text(view, R.id.et_undo_limit, "99999999999");
    text(view, R.id.et_undo_limit, "2.5");
    text(view, R.id.et_separator, ";");
    // A letter is refused with a snackbar, and the earlier ";" stays stored.
    text(view, R.id.et_separator, "a");
    assertEquals(app.getString(R.string.lt_invalid_separator), snackbar());
    assertEquals("0", pref("AUTOSORT"));
    assertEquals("1", pref("SWIPE_DELETE"));
    assertEquals("20", pref("FONT_SIZE"));
    assertEquals("25", pref("UNDO_LIMIT"));
    assertEquals(";", pref("EXPORT_SEPARATOR"));

    // Going back and reopening rebuilds the views from the stored values.
    main.onBackPressed();
    view = open();
    assertFalse(((CheckBox) view.findViewById(R.id.cb_auto_sort)).isChecked());
    assertTrue(((CheckBox) view.findViewById(R.id.cb_swipe_delete)).isChecked());
    assertEquals(2, ((Spinner) view.findViewById(R.id.spinner_fontsize)).getSelectedItemPosition());
    assertEquals("25", ((EditText) view.findViewById(R.id.et_undo_limit)).getText().toString());
    assertEquals(";", ((EditText) view.findViewById(R.id.et_separator)).getText().toString());
    // the lists draw with the new font size
    drawer(R.id.file_explorer);
    RecyclerView list = screen().requireView().findViewById(R.id.list);
    TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_file_name);
    // Text size in pixels is 20 sp times scaledDensity; at a scaled density of 1.5 that is 30 px,
    // checked to within 0.01.
    assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
  }

  @Test
  public void picksBackupAndExportFoldersInTheFileExplorer() {
    startMain();
    File files = new File(FileIO.getExternalDir(app));
    // The folders exist before the screen opens, so the explorer lists them.
    new File(files, "backups").mkdirs();
    new File(files, "exports").mkdirs();
    View view = open();

    choose(view, R.id.tv_backup_dir, "backups", false);
    // The second choice recreates the activity while the explorer is open, which checks that the
    // choice survives a configuration change.
    choose(view = screen().requireView(), R.id.tvExportDir, "exports", true);
    view = screen().requireView();
    assertEquals(new File(files, "backups").getPath(), pref("BACKUP_DIR"));
    assertEquals(new File(files, "backups").getPath(), ((TextView) view.findViewById(R.id.tv_backup_dir)).getText().toString());
    assertEquals(new File(files, "exports").getPath(), pref("EXPORT_DIR"));
    assertEquals(new File(files, "exports").getPath(), ((TextView) view.findViewById(R.id.tvExportDir)).getText().toString());

    drawer(R.id.backup);
    // A backup then lands in the chosen folder, named after db_name with ".cpr" added.
    assertTrue(new File(files, "backups/" + app.getString(R.string.db_name) + ".cpr").exists());
  }

  /** Taps a folder setting, checks the folder in the explorer that opens there (turned if so), and selects it. */
  private void choose(View view, int setting, String folder, boolean turn) {
    view.findViewById(setting).performClick();
    idle();
    if (turn) {
      // recreate replaces the activity, so main is reassigned to keep later calls on the live
      // instance.
      main = controller.recreate().get();
      idle();
    }
    assertTrue(screen() instanceof ListFileExplorer);
    RecyclerView list = screen().requireView().findViewById(R.id.list);
    // Finds the folder's position by name and scrolls there so that its view holder is bound
    // before it is tapped.
    int position = ((AdapterFileExplorer) list.getAdapter()).getPosition(folder);
    list.scrollToPosition(position);
    idle();
    list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb).performClick();
    idle();
    // Ticking the box marks the folder; Select stores it and returns to the preferences screen.
    screen().onOptionsItemSelected(new RoboMenuItem(R.id.select));
    idle();
    assertTrue(screen() instanceof Preference);
  }

  @Test
  public void savesTheAQuoteFeed() {
    View view = open();
    Spinner lists = view.findViewById(R.id.spinner_aquote_list);
    // Looks up the list's position by its name in the spinner adapter.
    int idioms = ((ArrayAdapter<String>) lists.getAdapter()).getPosition("Idioms4AQuote");
    pick(view, R.id.spinner_aquote_list, idioms);
    pick(view, R.id.spinner_aquote_fontsize, 0);
    pick(view, R.id.spinner_aquote_text_color, 1);
    // Two steps up and one step down leave a net of one step up; the interval then reads 6 both in
    // the preference and in its label.
    view.findViewById(R.id.bt_plus).performClick();
    view.findViewById(R.id.bt_plus).performClick();
    view.findViewById(R.id.bt_subtract).performClick();

    // The feed list is stored as the list's id and not as its name.
    assertEquals(String.valueOf(db().selectListWithName("Idioms4AQuote").getId()), pref("AQUOTE_LIST"));
    assertEquals("16", pref("AQUOTE_FONT_SIZE"));
    // The color is stored as the localized label of the chosen entry.
    assertEquals(app.getString(R.string.lt_color_white), pref("AQUOTE_TEXT_COLOR"));
    assertEquals("6", pref("AQUOTE_UPDATE_INTERVAL"));
    assertEquals("6", ((TextView) view.findViewById(R.id.tv_aquote_update_interval)).getText().toString());
    assertTrue(((TextView) view.findViewById(R.id.tv_aquote_list2)).getText().toString()
        .endsWith("https://play.google.com/store/apps/details?id=com.garvavo.android.aquote"));
  }

  @Test
  public void opensTheChannelSoundSettingsAndExplains() {
    View view = open();
    // The default sound setting is a single space, not an empty string.
    assertEquals(" ", pref("NOTIFICATION_SOUND_URI"));
    // Tapping opens the system's notification settings for the app's channel instead of a sound
    // picker.
    view.findViewById(R.id.tv_notification_sound2).performClick();
    Intent settings = shadowOf(main).getNextStartedActivity();
    assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
    assertEquals("LIMAN_DEFAULT_ID", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

    // Each info icon shows its own snackbar text.
    view.findViewById(R.id.iv_info1).performClick();
    assertEquals(app.getString(R.string.lt_info_backup), snackbar());
    view.findViewById(R.id.iv_info2).performClick();
    assertEquals(app.getString(R.string.lt_info_password), snackbar());
    view.findViewById(R.id.iv_info3).performClick();
    assertEquals(app.getString(R.string.lt_info_notification), snackbar());
  }

  @Test
  public void liteKeepsAutoBackupAndMailOff() {
    startMain();
    // as a restored backup of the full version would have it, with its alarm
    db().updatePreference("AUTOBACKUP", "1");
    // Storage is marked as mounted before the alarm is started, and the next assert confirms an
    // alarm is then scheduled.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    new AutoBackupAlarm().start(app);
    assertTrue(autoBackupAlarmSet());
    View view = open();
    CheckBox autoBackup = view.findViewById(R.id.cb_auto_backup);
    // Opening the screen turns the stored flag back to "0" and disables the box.
    assertFalse(autoBackup.isChecked());
    assertFalse(autoBackup.isEnabled());
    assertEquals("0", pref("AUTOBACKUP"));
    assertFalse(view.findViewById(R.id.et_mail_account).isEnabled());
    assertFalse(view.findViewById(R.id.et_mail_password).isEnabled());
    assertFalse(view.findViewById(R.id.et_mail_send_to).isEnabled());
    assertFalse(view.findViewById(R.id.bt_test_connection).isEnabled());
    // Even after a click the flag stays "0", and no backup alarm remains scheduled.
    autoBackup.performClick();
    assertEquals("0", pref("AUTOBACKUP"));
    assertFalse(autoBackupAlarmSet());
  }

  private boolean autoBackupAlarmSet() {
    // Checks each scheduled alarm for a pending intent whose target class name ends in
    // "AutoBackup"; alarms without a pending intent are skipped.
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
      if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("AutoBackup"))
        return true;
    return false;
  }
}
