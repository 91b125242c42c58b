package com.garvavo.android.liman;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The host's part that Android does on a device and Robolectric leaves to the caller: media data for
 * the MediaPlayer shadow (Globals.play), WorkManager, run on a direct executor, and the log that
 * logcat shows; and the outside services, as their stand-ins in stubs/.
 */
public final class Host {
  private static final List<Process> STAND_INS = new ArrayList<>();
  private static int upcPort;
  private static int translatorPort;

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

  /** Runs the outside services' stand-ins (stubs/) with the JDK's source launcher on free ports. */
  public static void startStandIns() throws Exception {
    upcPort = startStandIn("UpcLookup.java");
    translatorPort = startStandIn("LanguageTranslator.java");
  }

  /** Points the app's outside addresses at the stand-ins on this machine. */
  public static void pointAtStandIns() {
    Globals.URL_UPC = Globals.URL_UPC.replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + upcPort);
    Globals.TRANSLATE_URL = Globals.TRANSLATE_URL.replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + translatorPort);
  }

  public static void stopStandIns() throws InterruptedException {
    for (Process process : STAND_INS) {
      process.destroy();
      process.waitFor(10, TimeUnit.SECONDS);
    }
    STAND_INS.clear();
  }

  private static int startStandIn(String name) throws Exception {
    String java = ProcessHandle.current().info().command().orElse("java");
    Process process = new ProcessBuilder(java, "stubs/" + name, "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
    STAND_INS.add(process);
    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    String line = CompletableFuture.supplyAsync(() -> {
      try {
        return out.readLine();
      } catch (IOException e) {
        return null;
      }
    }).get(120, TimeUnit.SECONDS);
    if (line == null)
      throw new IllegalStateException(name + " did not start");
    return Integer.parseInt(line.substring("listening on ".length()).trim());
  }
}
