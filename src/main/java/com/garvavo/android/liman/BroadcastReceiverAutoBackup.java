package com.garvavo.android.liman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Hands each auto-backup broadcast to WorkManager as a one-time WorkerAutoBackup request, so the
 * backup runs outside the receiver's short onReceive window; each broadcast enqueues a new
 * request.
 */
public class BroadcastReceiverAutoBackup extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    WorkManager workManager = WorkManager.getInstance(context);
    OneTimeWorkRequest autoBackupWorkRequest = new OneTimeWorkRequest.Builder(WorkerAutoBackup.class).build();
    workManager.enqueue(autoBackupWorkRequest);
  }
}
