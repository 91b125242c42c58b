/*
 * Turns a row item's alarm broadcast into a notification. It loads the row from the rowItemId
 * extra, joins the row's non-blank column values into the text, and builds a tap intent that opens
 * Main with the list, row and category. The row id is both the PendingIntent request code and the
 * notification id, so a later alarm for the same row replaces the earlier one. Any exception is
 * logged and no notification is shown.
 */
package com.garvavo.android.liman;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

/**
 * Listener class to handle scheduled alarms set for list items.
 */
public class BroadcastReceiverAlarm extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      DatabaseHandler mDb = DatabaseHandler.getInstance(context.getApplicationContext());
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      TList list;
      TRowItem row;
      // Every value below is derived from this id, so it must name an existing row.
      int rowItemId = intent.getIntExtra("rowItemId",-1);
      list = mDb.selectListWithRowItemId(rowItemId);
      row = mDb.selectRowItem(list, rowItemId, null);
      String category_name = mDb.selectCategoryByRowId(rowItemId).getName();
      String title = context.getString(R.string.app_name);
      StringBuilder item = new StringBuilder();
      // Loops over the list's column count, so the row must hold at least that many items. Blank
      // values are skipped and the rest are joined with "|": "Milk", "", "2L" gives "Milk|2L",
      // while "", "x" gives "|x".
      for (int f = 0; f < mDb.selectListOfColumnProp(list.getId()).size(); f++) {
        if (f == 0 && row.getAlItem().get(f).getValue().trim().length() > 0) {
          item.append(row.getAlItem().get(f).getValue().trim());
        } else if (f > 0 && row.getAlItem().get(f).getValue().trim().length() > 0) {
          item.append("|").append(row.getAlItem().get(f).getValue().trim());
        }
      }
      Intent resultIntent = new Intent(context, Main.class);
      // bring Main to the front, clearing any intermediate activities
      resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      resultIntent.putExtra("origin", "BroadcastReceiverAlarm");
      resultIntent.putExtra("listId", list.getId());
      resultIntent.putExtra("rowItemId", rowItemId);
      resultIntent.putExtra("category", category_name);
      // Replaces the flags set above, leaving SINGLE_TOP plus CLEAR_TOP, so an existing Main on
      // top receives the intent instead of a new instance being started.
      resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent launchIntent = PendingIntent
          .getActivity(context, rowItemId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      Uri ReminderAlarmSoundUri;
      String soundFilename = mDb.selectPreference("NOTIFICATION_SOUND_FILENAME");
      // The stored filename is compared with the localized default label. A match, or a saved
      // sound URI that cannot be opened, falls back to the system notification sound.
      if (soundFilename.equals(context.getString(R.string.lt_default))) {
        ReminderAlarmSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      } else {
        try {
          ReminderAlarmSoundUri = Uri.parse(mDb.selectPreference("NOTIFICATION_SOUND_URI"));
          // verify that the chosen sound is still readable
          Objects.requireNonNull(context.getContentResolver().openFileDescriptor(ReminderAlarmSoundUri, "r")).close();
        } catch (Exception e) {
          ReminderAlarmSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
      }
      NotificationUtils notificationUtils = new NotificationUtils(context);
      // Above SDK N_MR1 the notification follows its channel's settings, and the sound URI chosen
      // above is applied only in the older branch.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
        Notification notification = new Notification.Builder(context, notificationUtils.getDefaultChannelId())
            .setContentTitle(title)
            .setContentText(item.toString())
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setContentIntent(launchIntent)
            .build();
        Objects.requireNonNull(notificationManager).notify(rowItemId, notification);
      } else {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationUtils.getDefaultChannelId());
        builder.setContentIntent(launchIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setTicker(context.getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(item.toString());
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        builder.setSound(ReminderAlarmSoundUri);
        Objects.requireNonNull(notificationManager).notify(rowItemId, builder.build());
      }
    } catch (Exception e) {
      Log.e("EWS", e.toString());
    }
  }
}
