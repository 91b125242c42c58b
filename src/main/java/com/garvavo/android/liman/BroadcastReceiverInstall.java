/*
 * Recovers stored future alarms through DatabaseHandler.alarmInit whenever this receiver fires,
 * then logs the action and the recovered count under its own class name; any exception is logged
 * as an error and swallowed.
 */
package com.garvavo.android.liman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverInstall extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      DatabaseHandler mDb = DatabaseHandler.getInstance(context.getApplicationContext());
      int count = mDb.alarmInit();
      new Logger().createInfo(context, "BroadcastReceiverInstall:" + System.lineSeparator() +
          context.getString(R.string.lt_started_with_action) + " " + intent.getAction() + System.lineSeparator() +
          context.getString(R.string.lt_recovered_future_alarms, count));
    } catch (Exception e) {
      new Logger().createError(context, e, false);
    }
  }
}
