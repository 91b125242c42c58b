package com.garvavo.android.liman;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * The host's part that Android does on a device and Robolectric leaves to the caller: media data for
 * the MediaPlayer shadow (Globals.play), WorkManager, run on a direct executor, and the log that
 * logcat shows.
 */
public final class Host {

  private Host() {
  }

  public static void prepare(Context context) throws IOException {
    ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    // Android's log, as the logcat stand-in (stubs/logcat) reads it back
    ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true) {
      @Override
      public void println(String entry) {
        super.println(String.format("%tm-%<td %<tT.%<tL %d %d %s", new Date(), ProcessHandle.current().pid(),
                Thread.currentThread().getId(), entry));
      }
    };
    Executor direct = Runnable::run;
    SerialExecutor serial = new SerialExecutor(direct);
    TaskExecutor taskExecutor = new TaskExecutor() {
      @Override
      public void postToMainThread(Runnable runnable) {
        runnable.run();
      }

      @Override
      public Executor getMainThreadExecutor() {
        return direct;
      }

      @Override
      public void executeOnBackgroundThread(Runnable runnable) {
        runnable.run();
      }

      @Override
      public SerialExecutor getBackgroundExecutor() {
        return serial;
      }
    };
    Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, taskExecutor, true));
  }
}
