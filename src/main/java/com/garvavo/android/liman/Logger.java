/*
 * Writes error and info entries into the database with a timestamp and can read the device log
 * back. An error is cut down from its full stack trace to its first two lines plus every line that
 * contains the app's package name. The result is stored, logged and then passed on to
 * WorkerSendLogger as a one-time work request. The static readers run logcat in dump mode: one
 * returns raw lines filtered by substring, the other parses each line into a TLogger filtered by
 * priority letter.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class Logger {
	public void createError(Context context, Exception e, boolean show){
		try {
			DatabaseHandler mDb;

			mDb = DatabaseHandler.getInstance(context);
			TLogger tLogger = new TLogger();
			tLogger.setDate(getTimeStamp());

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.close();
			String stackTrace = sw.toString();

			// get 1st and 2nd and package line
			String[] lines = stackTrace.split(System.lineSeparator());
			ArrayList<String> alErrors = new ArrayList<>();
			for (int i = 0; i < lines.length; i++) {
				if (i < 2) {
					alErrors.add(lines[i]);
				} else {
					if (lines[i].contains(context.getString(R.string.package_name))) {
						alErrors.add(lines[i]);
					}
				}
			}
			Log.e("EWS", alErrors.toString());

			tLogger.setType("E");
			// The value is the list's toString form, with lines in square brackets and separated
			// by commas.
			tLogger.setValue(alErrors.toString());
			mDb.insertLogger(tLogger);

			// Work is queued only after the entry is inserted, so the worker can find it.
			OneTimeWorkRequest sendLogWorkRequest = new OneTimeWorkRequest.Builder(WorkerSendLogger.class).build();
			WorkManager.getInstance(context).enqueue(sendLogWorkRequest);

			// The cast requires the context to be a Main activity.
			if (show){
				// show the error on snackbar
				((Main) Objects.requireNonNull(context)).snackBarInfo(tLogger.getValue());
			}
		}catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	private String getTimeStamp() {
		Date now = new Date();
		String timestamp;

		// On API 26 and above the timestamp is ISO-8601 UTC text from Instant; older devices get
		// the medium locale date-time in the default zone, so stored formats differ by device.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Instant instant = Instant.now();
			timestamp = instant.toString();

		} else {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
			timestamp = df.format(now);
		}
		return timestamp;
	}

	public void createInfo(Context context, String info){
		try {
			DatabaseHandler mDb;

			Log.i("EWS", info);
			mDb = DatabaseHandler.getInstance(context);
			TLogger tlogger = new TLogger();
			tlogger.setDate(getTimeStamp());
			tlogger.setType("I");
			tlogger.setValue(info);
			mDb.insertLogger(tlogger);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> readLogcat(Context context, String filter){
		Process process = null;
		ArrayList<String> alAll = new ArrayList<>();

		try {
			// The -d flag dumps the current buffer and exits, so the read loop ends at end of
			// stream.
			String[] cmd = {"logcat", "-d", "-v", "threadtime"};
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				// A null or empty filter keeps every line.
				if (filter != null && filter.length()>0 ){
					// include matching lines only
					if(line.contains(filter)) {
						alAll.add(line);
					}
				}else{
					// include all lines
					alAll.add(line);
				}
			}
			reader.close();
		}catch (Exception e){
			((Main) context).snackBar(e);
		}finally {
			if (process != null) {
				process.destroy();
			}
		}
		return alAll;
	}

	public static ArrayList<TLogger> readLogcatEntries(Context context, String filter) {
		Process process = null;
		ArrayList<TLogger> alLogger = new ArrayList<>();

		try {
			String[] cmd = {"logcat", "-d", "-v", "threadtime"};
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Known display labels are mapped to priority letters and "all" to null; any other
			// filter text is compared with the parsed type as it is.
			if (filter.equals(context.getString(R.string.lt_log_type_all))) {
				// no filter
				filter = null;
			} else if (filter.equals(context.getString(R.string.lt_log_type_error))) {
				// only error messages
				filter = "E";
			} else if (filter.equals(context.getString(R.string.lt_log_type_info))) {
				// only info messages
				filter = "I";
			}


			String line;
			while ((line = reader.readLine()) != null) {
				try {
					// lines not matching the threadtime format are skipped
					String[] items = line.split("\\s+", 6);
					TLogger tlogger = new TLogger();
					tlogger.setDate(items[0] + " " + items[1]);
					tlogger.setType(items[4]);
					// The value joins pid, tid and the tag with its message.
					tlogger.setValue(items[2] + " " +items[3] + " " + items[5]);

					if (filter != null) {
						// has filter
						if (tlogger.getType().equals(filter)) {
							// filter is matching
							alLogger.add(tlogger);
						}
					} else {
						// no filter
						alLogger.add(tlogger);
					}
				} catch (Exception ignored) {

				}
			}
			reader.close();
		} catch (Exception e){
			((Main) context).snackBar(e);

		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return alLogger;
	}
}
