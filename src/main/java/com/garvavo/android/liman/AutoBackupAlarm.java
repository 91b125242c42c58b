/*
 * Schedules or cancels a daily broadcast to BroadcastReceiverAutoBackup based on the AUTOBACKUP
 * preference, which must parse as an integer; any value above zero enables it.
 */
package com.garvavo.android.liman;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;

import java.util.Calendar;

class AutoBackupAlarm {

  public AutoBackupAlarm() {
  }

  public void start(Context context) throws SQLException {
    DatabaseHandler mDb = DatabaseHandler.getInstance(context.getApplicationContext());
    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent alarm_intent = new Intent(context, BroadcastReceiverAutoBackup.class);
    PendingIntent pendingIntent;
    // Both branches use the same request code and intent, so cancel matches an alarm set by an
    // earlier call.
    pendingIntent = PendingIntent.getBroadcast(context, Globals.AUTO_BACKUP, alarm_intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    boolean bEnabled = Integer.parseInt(mDb.selectPreference("AUTOBACKUP")) > 0;
    if (bEnabled) {
      // When the SD card is unavailable, neither branch acts and any earlier alarm stays in place.
      if (FileIO.isSdCardAvailable()) {
        Calendar calendar = Calendar.getInstance();
        // The first trigger is 13:00 today in device time; RTC alarms do not wake the device.
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
      }
    } else {
      manager.cancel(pendingIntent);
    }
  }

}
