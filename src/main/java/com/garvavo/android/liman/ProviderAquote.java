/*
 * Serves a single-row cursor holding one entry of a stored list together with display settings
 * read from the database. query reads the list id from the "AQUOTE_LIST" preference and fetches
 * the entry at the position given by the first selection argument. When that entry has no value,
 * it falls back to position 0. Any failure on the way is appended to a log file in the app's files
 * directory, and the cursor then comes back with its columns but no rows. The context captured in
 * onCreate is needed by both query and the logger.
 */
package com.garvavo.android.liman;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class    ProviderAquote extends ContentProvider {
    private      Context              mCtx;
    /**
     * Column order matters: the three settings from selectPreferences4AQuote are written by
     * position into fontSize, textColor and updateInterval.
     */
    private final String[]            mColumns = new String[]  {"_id","value","fontSize","textColor","updateInterval"};

    /**
     * Renders the full printed stack trace into a string so it can be written to the log file.
     */
    private static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Kept for query and errLog, which both rely on it being set here first.
        mCtx = getContext();
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor mc = new MatrixCursor(mColumns);
        int idList;
        DatabaseHandler dbHandler;
        String[] result;
        TItem item;
        try {
            dbHandler    = DatabaseHandler.getInstance(mCtx.getApplicationContext());
            idList       = Integer.parseInt(dbHandler.selectPreference("AQUOTE_LIST"));
            result       = dbHandler.selectPreferences4AQuote();
            // selectionArgs must be non-null with a numeric first element; a missing or
            // non-numeric argument throws and ends in errLog with an empty cursor.
            item         = dbHandler.selectValueForAquote(idList,Integer.parseInt(selectionArgs[0]));
            // A null value means the requested position has no entry, so the first entry of the
            // list is used instead.
            if (item.getValue() == null)  {
                item = dbHandler.selectValueForAquote(idList,0);
                // If the fallback value is empty, the row carries id "0" and the localized no-item
                // text; a null fallback value throws here and is logged like any other failure.
                if ( item.getValue().isEmpty() ) mc.addRow(new Object[] {"0", mCtx.getString(R.string.lt_no_item_found), result[0], result[1], result[2]} );
                else                             mc.addRow(new Object[] {item.getId(), item.getValue(), result[0], result[1], result[2]} );
            }
            else {
                mc.addRow(new Object[] {item.getId(), item.getValue(), result[0], result[1], result[2]} );
            }
        }
        catch (Exception e) {
            errLog(e);
        }
        return mc;
    }

    private void errLog(Exception e) {
        e.printStackTrace();
        String errorMessage = e.getMessage();
        String eol  = System.lineSeparator();
        Date date   = new Date();
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        // Opens the log in append mode, so each failure adds a block of timestamp, stack trace and
        // message after the earlier ones.
        try (BufferedWriter bW = new BufferedWriter( new FileWriter(mCtx.getFilesDir() + File.separator + "logger.log", true), Globals.FILE_BUFFER_SIZE)) {
            bW.write( sdf.format(date) + eol );
            bW.write( getStackTrace(e) + eol  );
            bW.write( errorMessage + eol );
        }
        catch ( Exception e2 ) {
            // Failures while logging are only printed, so query still returns its cursor.
            e2.printStackTrace();
        }
    }
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
