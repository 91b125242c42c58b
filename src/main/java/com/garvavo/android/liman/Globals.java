/*
 * Holds the app's shared constants (preference keys, intent extra keys, numeric action codes, mail
 * and network settings) together with helper methods that other classes call directly. Static
 * helpers build outgoing intents: one opens a document picker for attachments, another turns a
 * database row with its child items and attached URIs into a multi-item send intent. Instance
 * helpers use the Application object itself as their Context to convert dip to pixels, schedule or
 * cancel an exact alarm per row, and test SMTP credentials. The remaining helpers format
 * timestamps by locale, highlight search hits, report the active network transport, map MIME types
 * to icons, show or hide the soft keyboard and play short sounds from the assets. Five static
 * fields are not final, so every caller in the process shares and sees changes to their values.
 */
package com.garvavo.android.liman;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Session;
import javax.mail.Transport;

/**
 * Instance methods here use this object as their Context. They only work on the instance the
 * platform creates and attaches, because an instance built with new has no base context and its
 * getSystemService calls would fail.
 */
public class Globals extends Application {

    /**
     * All three timeouts are in milliseconds: 5 * 60 * 1000 = 300000 for TIMEOUT, 5000 for the
     * HTTP wait and 2000 for registration.
     */
    static final long TIMEOUT = 5 * 60 * 1000;                                                      // 5 minutes
    static final int HTTP_WAIT_TIMEOUT = 5 * 1000;                                                  // 5 seconds
    static final int HTTP_REGISTRATION_TIMEOUT = 2 * 1000;                                          // 2 seconds
    /**
     * Kept in the package: URI form, so it can be passed straight to Uri.parse when an intent
     * needs a package URI.
     */
    static final String PACKAGE_LITE = "package:com.garvavo.android.liman_lite";
    static final String URL_LIMAN = "https://play.google.com/store/apps/details?id=com.garvavo.android.liman_pro";
    static final String URL_AQUOTE = "https://play.google.com/store/apps/details?id=com.garvavo.android.aquote";
    // Not final: a test points it at a stand-in on this machine (stubs/UpcLookup.java).
    static String URL_UPC = "https://www.searchupc.com/handlers/upcsearch.ashx?request_type=1&access_token=YOUR_ACCESS_TOKEN&upc=";
    /**
     * Font sizes are strings, not numbers, so a caller has to parse them before using them as a
     * size.
     */
    static final String FONT_LARGE = "20";
    static final String FONT_MEDIUM = "18";
    static final String FONT_SMALL = "16";

    /**
     * Preference keys name where each setting is stored. Changing a key's string makes values
     * saved under the old string unreadable, and the setting falls back to its default.
     */
    static final String PREF_TOOLS_ENABLE_SCREENSHOTS = "TOOLS_ENABLE_SCREENSHOTS";

    static final String PREF_UNDO_LIMIT = "UNDO_LIMIT";
    static final String PREF_AUTOSORT = "AUTOSORT";
    static final String PREF_SWIPE_DELETE = "SWIPE_DELETE";

    static final String PREF_BACKUP_DIR = "BACKUP_DIR";
    static final String PREF_EXPORT_DIR = "EXPORT_DIR";
    static final String PREF_EXPORT_SEPARATOR = "EXPORT_SEPARATOR";

    static final String PREF_SHOW_LIST = "SHOW_LISTNAME";
    static final String PREF_AUTOCOMPLETE = "AUTOCOMPLETE";
    static final String PREF_FONT_SIZE = "FONT_SIZE";

    static final String PREF_NOTIFICATION_SOUND_URI = "NOTIFICATION_SOUND_URI";
    static final String PREF_NOTIFICATION_SOUND_FILENAME = "NOTIFICATION_SOUND_FILENAME";

    static final String PREF_MAIL_ACCOUNT = "EMAIL_ACCOUNT";
    static final String PREF_MAIL_PASSWORD = "EMAIL_PASSWORD";
    static final String PREF_MAIL_SEND_TO = "EMAIL_SEND_TO";
    static final String PREF_TRANSLATE_SRC_LANG = "TRANSLATE_SRC_LANGUAGE";
    static final String PREF_TRANSLATE_TGT_LANG = "TRANSLATE_TGT_LANGUAGE";

    static final String PREF_AUTOBACKUP = "AUTOBACKUP";
    static final String PREF_VERSION_NAME = "VERSION_NAME";

    static final String PREF_AQUOTE_UPDATE_INTERVAL = "AQUOTE_UPDATE_INTERVAL";
    static final String PREF_AQUOTE_TEXT_COLOR = "AQUOTE_TEXT_COLOR";
    static final String PREF_AQUOTE_FONT_SIZE = "AQUOTE_FONT_SIZE";
    static final String PREF_VOICE_RECORDER_RESULT = "VOICE_RECORDER_RESULTS";

    static final String PREF_AQUOTE_LIST = "AQUOTE_LIST";

    /**
     * Keys for intent extras and bundle arguments. The sender and the receiver must use the same
     * constant, or the receiver reads null or its default.
     */
    static final String I_MSG = "msg";
    static final String I_MAIN = "main";
    static final String I_LIST_ID = "listId";
    static final String I_ROWITEM_ID = "rowItemId";
    static final String I_COLUMN_ID = "columnId";
    static final String I_FK_ROWITEM = "fkRowitem";
    static final String I_TITLE = "title";
    static final String I_PASSWORD = "password";
    static final String I_ERROR = "error";
    static final String I_EDIT = "edit";
    static final String I_REQUEST_KEY = "requestKey";
    static final String I_RESULT = "result";
    static final String I_CATEGORY = "category";
    static final String I_PHRASE = "phrase";
    static final String I_ACTION = "action";
    static final String I_VALUE = "value";
    static final String I_VALUE1 = "value1";
    static final String I_DIRECTORY = "directory";
    static final String I_ORIGIN = "origin";
    static final String I_FILENAME = "filename";
    static final String I_DATE = "date";
    static final String I_ATTACHMENT = "attachment";

    static final String SUPPORT_USER = "ExampleSupportUser";
    static final String SUPPORT_EMAIL = "support@mail.example";
    static final String ON_CREATE = "onCreate()";
    static final String ON_CREATE_DIALOG = "onCreateDialog()";
    static final String ON_CREATE_VIEW = "onCreateView()";
    static final String VIEWMODEL_CREATED = "ViewModel created.";
    static final String ON_DETACH = "onDetach()";
    static final String APP_RUNNING = "App running.";
    static final String APP_KILLED = "App killed.";
    static final String AUTO_BACKUP_RECOVERED = "Auto backup recovered.";
    /**
     * Port 465 expects TLS from the first byte, which is why testMailConnection sets the SSL
     * socket factory on the same port. SMTP_PORT is a string because it goes into Properties, and
     * testMailConnection parses it to an int for connect.
     */
    static final String SMTP_HOST = "smtp.gmail.com";
    static final String SMTP_PORT = "465";
    static final String SOCKET_FACTORY_PORT = "465";
    static final String SMTP_PROTOCOL = "smtp";
    static final String SAVED1 = "SAVED1";
    static final String SAVED2 = "SAVED2";
    static final String SAVED3 = "SAVED3";
    static final String DEFAULT_ZIPFILE = "archive.zip";
    static final String LOGGER_FILE = "logger.log";
    static final String LOGCAT_FILE = "logcat.log";
    static final String LOG_ZIP_FILE = "log.zip";
    static final String LOG_TAG = "EWS";
    static final String LOG_TYPE_ERROR = "E";
    static final String LOG_TYPE_INFO = "I";

    static final String EMPTY = "";
    /**
     * Delimits the attachment URIs stored in a single string on a row item. Since | is the regex
     * alternation sign, any split on it must go through Pattern.quote, as createIntentSendRow
     * does.
     */
    static final String SEPARATOR = "|";
    static final String SPACE = " ";
    static final String COLON = ":";
    static final String NO = "N";
    static final String CRYPT_DECRYPT = "1";
    static final String CRYPT_ENCRYPT = "2";
    static final String CRYPT_DECRYPT_ENCRYPT = "3";
    static final String GOOD = "2";
    static final String NEUTRAL = "1";
    static final String BAD = "0";
    /**
     * A single space, not EMPTY, so a comparison against EMPTY or a test with isEmpty() does not
     * treat the default category as blank.
     */
    static final String DEFAULT_CATEGORY = " ";
    static final String EXAMPLE_LIST1 = "Dictionary Kanaren";
    static final String EXAMPLE_LIST2 = "Idioms4AQuote";

    static final String SEARCH_INDEX_NONE = "none";
    static final String SEARCH_INDEX_RIGHT = "right";

    static final String EXP_CHILDITEM_BEGIN = "<childitem>";
    static final String EXP_CHILDITEM_END = "</childitem>";
    /**
     * The percent-encoded form of a newline character.
     */
    static final String SPEC_CHAR_NEWLINE = "%0A";

    static final int ZXING_BARCODE_SCANNING = 49374;

    /**
     * These action codes cover every number from 11 through 64, each used once, so the next unused
     * value is 65.
     */
    static final int CHECK_ALL = 19;
    static final int UNCHECK_ALL = 63;
    static final int ASSIGN_ALL = 16;
    static final int UNASSIGN_ALL = 62;
    static final int ADD_CATEGORY = 11;
    static final int DELETE_CATEGORY = 30;
    static final int ADD_DIRECTORY = 13;
    static final int AUTO_BACKUP = 17;
    static final int CHOOSE_BACKUP_DIRECTORY = 20;
    static final int CREATE_ARCHIVE = 26;
    static final int CHOOSE_EXPORT_DIRECTORY = 21;
    static final int EXPORT_LIST = 46;
    static final int DELETE_LOGGER = 34;
    static final int ADD_LIST = 14;
    static final int EDIT_LIST = 43;
    static final int DELETE_LIST = 35;
    static final int CHOOSE_IMPORT_FILE = 22;
    static final int COPY_LIST = 24;
    static final int MERGE_LIST = 50;
    static final int EDIT_PWD = 44;
    static final int CREATE_LIST_REPORT = 27;
    static final int ADD_ROWITEM = 15;
    static final int DELETE_ROWITEM = 36;
    static final int ADD_CHILD_ITEM = 12;
    static final int EDIT_ITEM_PROPERTIES = 42;
    static final int INSERT_COLUMN_BEFORE = 49;
    static final int INSERT_COLUMN_AFTER = 48;
    static final int DELETE_COLUMN = 31;
    static final int COPY_COLUMN = 23;
    static final int MOVE_COLUMN_TO_LEFT = 51;
    static final int MOVE_COLUMN_TO_RIGHT = 52;
    static final int EDIT_COLUMN_PROPERTIES = 40;
    static final int GOOGLE_SEARCH = 47;
    static final int TEXT_TO_SPEECH = 60;
    static final int TRANSLATE_ROW = 61;
    static final int EDIT_ROWITEM = 45;
    static final int EDIT_HEADER = 41;
    static final int REMOVE = 54;
    static final int MOVE_ROW_TO_LIST = 53;
    static final int COPY_ROW_TO_LIST = 25;
    static final int SEND_ROW = 56;
    static final int DELETE_CHILD_ITEM = 29;
    static final int EDIT_CHILD_ITEM = 38;
    static final int EDIT_CHILDITEM_PROPERTIES = 39;
    static final int EDIT_CATEGORY = 37;
    static final int SETTINGS_ALARM = 57;
    static final int SETTINGS_NOTIFICATION = 58;
    static final int RENAME_FILE = 55;
    static final int DATE_TIME_PICKER = 28;
    static final int CALCULATOR = 18;
    static final int DELETE_DATE = 32;
    static final int DELETE_FILE = 33;
    static final int SHOW_REPORT = 59;
    static final int UNDO = 64;
    static final int VIEW_ENABLED = 255;
    static final int VIEW_DISABLED = 90;

    static final float COLUMN_WEIGHT_DEFAULT_SIZE = 10.0f;
    static final float COLUMN_WEIGHT_STEP = 1.0f;
    static final int COLUMN_WIDTH_STEP = 10;
    static final int MIN_WEIGHT = 1;
    static final int MIN_WIDTH = 60;
    static final int MIN_LIST_THRESHOLD = 50;
    static final int FILE_BUFFER_SIZE = 8192;
    static final int THUMBNAIL_WIDTH_IN_DIP = 32;
    static final int THUMBNAIL_HEIGHT_IN_DIP = 32;
    /**
     * Not final and never assigned in this class, so both read 0 until other code sets them, for
     * example from dipToPixel applied to the two DIP sizes above.
     */
    static int THUMBNAIL_WIDTH_IN_PX, THUMBNAIL_HEIGHT_IN_PX;

    /**
     * Paths are relative to the assets folder and go to play(). AssetManager.openFd only works on
     * assets stored uncompressed in the package.
     */
    static final String SOUND_INFO = "mp3/info.mp3";
    static final String SOUND_WARNING = "mp3/warning.mp3";

    static final String CM_SEPARATOR = "********************************************************";
    static final int CM_PREFERRED_HEIGHT = 80;
    static final float CM_PREFERRED_TEXT_SIZE = 16.0f;
    static final int CM_PREFERRED_TEXT_COLOR = Color.BLACK;

    static final String TRANSLATE_KEY = "apikey:YOUR_API_KEY";
    // Not final: a test points it at a stand-in on this machine (stubs/LanguageTranslator.java).
    static String TRANSLATE_URL = "https://api.eu-de.language-translator.watson.cloud.ibm.com/instances/YOUR_INSTANCE_ID/v3/translate?version=2018-05-01";
    static final String TRANSLATE_FROM_TO = "model_id";
    static final String TRANSLATE_TEXT = "text";
    /**
     * Static and not final, so one flag is shared across the process. It starts false, and nothing
     * in this class changes it.
     */
    static boolean RUNNING = false;

    /**
     * Scales by the screen's physical horizontal density (xdpi) over the 160 dpi baseline, then
     * rounds. Example: 32 dip on a screen with xdpi 320 gives round(32 * 2.0) = 64 px; with xdpi
     * 240 it gives 48 px.
     */
    public int dipToPixel (int dip) {
        float dpi = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return(Math.round(dip * (dpi / 160f)));
    }

    /**
     * The picker returns a single document. The persistable-permission flag lets the receiver keep
     * read access to the chosen URI across restarts, and EXTRA_MIME_TYPES narrows the wildcard
     * type set below to the five listed families.
     */
    public static Intent createIntentAddAttachment() {
        String[] mimeTypes =
                {"application/octet-stream", "application/pdf", "audio/*", "image/*", "text/*"};
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        return intent;
    }

    /**
     * Builds the text in two parts: the row's item values, each trimmed and joined by single
     * spaces, then a line separator, then one line per child row whose values are joined by spaces
     * without trimming. Example: items "a ", "b" with child rows [x, y] and [z] give "a b", a
     * newline, "x y", a newline, "z", with no newline after the last child row.
     */
    public static Intent createIntentSendRow(Context context, TList list, int rowItemId)
                                          throws Exception {
        ArrayList<Uri> uriList = new ArrayList<>();
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
        StringBuilder sb = new StringBuilder();

        // Any exception from the database lookup propagates to the caller through the throws
        // clause.
        TRowItem rowItem = databaseHandler.selectRowItem(list, rowItemId, null);

        for (int j=0; j < rowItem.getAlItem().size(); j++) {
            if (j > 0) {
                sb.append(" ");
            }
            sb.append(rowItem.getAlItem().get(j).getValue().trim());
        }
        sb.append(System.lineSeparator());

        for (int k = 0 ; k < rowItem.getAlChildItem().size() ; k++) {
            if (k > 0) {
                sb.append(System.lineSeparator());
            }
            for (int l = 0; l < rowItem.getAlChildItem().get(k).size(); l++) {
                if (l > 0) {
                    sb.append(" ");
                }
                sb.append(rowItem.getAlChildItem().get(k).get(l).getValue());
            }
        }

        if (rowItem.getAttachment() != null) {
            ArrayList<String> uris = new
               ArrayList<>(Arrays.asList(rowItem.getAttachment().split(Pattern.quote(SEPARATOR))));

            for (int i = 0; i < uris.size(); i++) {
                try {
                    uriList.add(Uri.parse(uris.get(i)));
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationContext().
                                                  getString(R.string.lt_send_row));
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setType("text/*");
        // EXTRA_STREAM is added only when there is at least one URI, so a row without attachments
        // is sent as text alone.
        if (uriList.size() > 0) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        // Needed when this intent is started from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return (intent);
    }

    /**
     * A positive timestamp schedules an exact wake-up alarm for that row. Null, zero or a negative
     * value instead cancels both the alarm and the notification whose id equals rowItemId. Any
     * exception, including a null service, is logged through Logger and not rethrown.
     */
    public void handleAlarmAndNotification(int rowItemId, Long alarmTimestamp) {

        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, BroadcastReceiverAlarm.class);
            if (alarmTimestamp != null && alarmTimestamp > 0 && alarmManager != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(I_ROWITEM_ID, rowItemId);
                // Using rowItemId as the request code gives each row its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces the extras when the same row is rescheduled, so
                // only the latest time stays set.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, rowItemId, intent,
                                       PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE | Intent.FILL_IN_DATA);
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(alarmTimestamp);
                // The timestamp is wall-clock milliseconds (RTC_WAKEUP), and this call still fires
                // while the device is idle in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                                       pendingIntent);
            }
            else {
                // This intent carries no extras or flags, but extras and flags take no part in
                // Intent.filterEquals. With the same request code it therefore matches the
                // PendingIntent scheduled above, which is what lets cancel find it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, rowItemId, intent,
                                       PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE | Intent.FILL_IN_DATA);
                Objects.requireNonNull(alarmManager).cancel(pendingIntent);
                notificationManager.cancel(rowItemId);
            }
        } catch (Exception e) {
            Logger logger = new Logger();
            logger.createError(getApplicationContext(), e, false);
        }
    }

    /**
     * Picks the pattern from the default locale: US English gets month/day with a 12-hour clock
     * (KK runs 0 to 11) plus AM/PM, other English locales get day/month with a 24-hour clock, and
     * every other language gets day.month.year with a 24-hour clock. Null or 0 gives an empty
     * string.
     */
    public static String formatDateToString(Long timestamp) {
        String pattern;

        if (Locale.getDefault().getLanguage().equals("en")) {
            if (Locale.getDefault().getCountry().equals("US")) {
                pattern = "EEE MM/dd/yyyy KK:mm a";
            }
            else {
                pattern = "EEE dd/MM/yyyy HH:mm";
            }
        }
        else {
            pattern = "EEE dd.MM.yyyy HH:mm";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        if (timestamp == null || timestamp == 0) {
            return("");
        }
        else {
            return(simpleDateFormat.format(timestamp));
        }
    }

    /**
     * Highlights every case-insensitive occurrence of search in value with a yellow background.
     * If there is no match, the plain value is returned, not a Spannable. Null arguments throw.
     */
    public static CharSequence highlightSearchResults(String search, String value) {

        SpannableString spannableString;
        int index;

        if (search.isEmpty()) {
            return (value);
        }
        // Matching is done on lower-cased copies of both strings, while the spans are set on the
        // original value.
        index = value.toLowerCase().indexOf(search.toLowerCase());
        if (index < 0) {
            return(value);
        }
        else {
            spannableString = new SpannableString(value);
            while (index >= 0) {
                // Lower-casing can make the string longer than the original, so an index found in
                // the copy may lie past the original's end. Clamping keeps setSpan from throwing
                // an IndexOutOfBoundsException.
                int start = Math.min(index, value.length());
                int end = Math.min(index + search.length(), value.length());
                spannableString.setSpan(new BackgroundColorSpan(Color.YELLOW),
                                        start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The next search starts right after the current match, so matches never overlap:
                // "aa" in "aaaa" marks 0 to 2 and 2 to 4, not 1 to 3.
                index = value.toLowerCase().indexOf(search.toLowerCase(), index + search.toLowerCase().length());
            }
            return(spannableString);
        }
    }

    /**
     * Returns NetworkCapabilities.TRANSPORT_CELLULAR or TRANSPORT_WIFI. Cellular is tested first,
     * so a network reporting both counts as cellular. It returns -1 when there is no connectivity
     * service, no active network (getNetworkCapabilities then yields null) or only some other
     * transport.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                                               getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(
                                                         connectivityManager.getActiveNetwork());
            if (nc != null) {
                if(nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    return NetworkCapabilities.TRANSPORT_CELLULAR;
                else if(nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                    return NetworkCapabilities.TRANSPORT_WIFI;
            }
        }
        return -1;
    }

    /**
     * Matching is by prefix, so parameters after the type, as in "text/plain; charset=utf-8",
     * still match. Every other type, image types included, and null get ic_invalid_link.
     */
    public static int getMimeTypeImage(String mimetype) {
        int mimetypeImageResource;

        if (mimetype != null) {
            if (mimetype.startsWith("application/pdf")) {
                mimetypeImageResource = R.drawable.ic_mime_type_application_pdf;
            }
            else if (mimetype.startsWith("audio/")) {
                mimetypeImageResource = R.drawable.ic_mime_type_audio;
            }
            else if (mimetype.startsWith("text/") || mimetype.startsWith("application/octet-stream")) {
                mimetypeImageResource = R.drawable.ic_mime_type_text;
            }
            else {
                mimetypeImageResource = R.drawable.ic_invalid_link;
            }
        }
        else {
            mimetypeImageResource = R.drawable.ic_invalid_link;
        }
        return (mimetypeImageResource);
    }

    /**
     * Uses the window token of the given view, so the view must be attached to the window that
     * currently owns the keyboard. INPUT_METHOD_SERVICE is the constant inherited from Context.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().
                                                        getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sets the dialog's soft-input mode instead of calling the input manager, so this takes effect
     * when the dialog window gains focus. requireNonNull throws when the dialog has no window.
     */
    public static void hideKeyboard(AlertDialog dialog) {
        Objects.requireNonNull(dialog.getWindow()).
                                      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * ADJUST_RESIZE shrinks the dialog window while the keyboard is open, so input fields stay
     * visible above it.
     */
    public static void showKeyboard(AlertDialog dialog) {
        Objects.requireNonNull(dialog.getWindow()).
                                      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                                                       WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
    }

    /**
     * The whole sequence must match the platform's address pattern, not just a part of it. A null
     * argument throws.
     */
    public static boolean isValidMail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The file descriptor has to stay open while the player reads from it, so it is closed only in
     * the completion callback, together with releasing the player. On an error while closing,
     * context is cast to Main, so this path expects a Main activity.
     */
    public static void play(final Context context, final String filename) throws IOException {
        AssetFileDescriptor assetFileDescriptor = null;
        assetFileDescriptor = context.getAssets().openFd(filename);
        long start = assetFileDescriptor.getStartOffset();
        long length = assetFileDescriptor.getLength();
        final MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(assetFileDescriptor.getFileDescriptor(), start, length);
        // prepare() blocks until the data is ready, which is acceptable only for the short asset
        // sounds played here.
        mp.prepare();
        mp.start();

        final AssetFileDescriptor finalAssetFileDescriptor = assetFileDescriptor;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                mp.release();
                try {
                    finalAssetFileDescriptor.close();
                } catch (IOException e) {
                    ((Main)context).snackBar(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Either returns true or throws, for example on bad credentials or a failed connection, so
     * callers detect failure by catching and never by a false result. The session has no
     * Authenticator, so the credentials go directly to connect.
     */
    public boolean testMailConnection(String account, String password) throws Exception {

        Properties props = new Properties();
        props.put("mail.smtp.host", SMTP_HOST);
        props.put("mail.smtp.auth", "true");
        // The port is set both as an SMTP property and for the socket factory, so the SSL socket
        // opens directly on 465 without a plain-text upgrade step.
        props.put("mail.smtp.port", SMTP_PORT);
        props.put("mail.smtp.socketFactory.port", SOCKET_FACTORY_PORT);
        props.put("mail.smtp.socketFactory.class",
                  "javax.net.ssl.SSLSocketFactory");
        // No fallback to a plain socket, and the server's identity is checked.
        props.put("mail.smtp.socketFactory.fallback", "false");
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        Session session = Session.getInstance(props);
        Transport transport = session.getTransport(SMTP_PROTOCOL);
        transport.connect(SMTP_HOST, Integer.parseInt(SMTP_PORT) , account, password);
        transport.close();
        return (true);
    }

    /**
     * Builds a new list on each call, so callers may change their copy. Each entry has the form
     * source-target in two-letter language codes. Most pairs translate to or from English, and a
     * few link other languages directly, such as de-fr and es-ca.
     */
    public static ArrayList<String> translatorModelInclusionList() {
        ArrayList<String> modelIds = new ArrayList<>();
        modelIds.add("ar-en");
        modelIds.add("bg-en");
        modelIds.add("bn-en");
        modelIds.add("bs-en");
        modelIds.add("ca-es");
        modelIds.add("cs-en");
        modelIds.add("cy-en");
        modelIds.add("da-en");
        modelIds.add("de-en");
        modelIds.add("de-fr");
        modelIds.add("de-it");
        modelIds.add("el-en");
        modelIds.add("en-ar");
        modelIds.add("en-bg");
        modelIds.add("en-bn");
        modelIds.add("en-bs");
        modelIds.add("en-cs");
        modelIds.add("en-cy");
        modelIds.add("en-da");
        modelIds.add("en-de");
        modelIds.add("en-el");
        modelIds.add("en-es");
        modelIds.add("en-et");
        modelIds.add("en-fi");
        modelIds.add("en-fr");
        modelIds.add("en-ga");
        modelIds.add("en-gu");
        modelIds.add("en-he");
        modelIds.add("en-hi");
        modelIds.add("en-hr");
        modelIds.add("en-hu");
        modelIds.add("en-id");
        modelIds.add("en-it");
        modelIds.add("en-ja");
        modelIds.add("en-ko");
        modelIds.add("en-lt");
        modelIds.add("en-lv");
        modelIds.add("en-ml");
        modelIds.add("en-ms");
        modelIds.add("en-mt");
        modelIds.add("en-nb");
        modelIds.add("en-ne");
        modelIds.add("en-nl");
        modelIds.add("en-pl");
        modelIds.add("en-pt");
        modelIds.add("en-ro");
        modelIds.add("en-ru");
        modelIds.add("en-si");
        modelIds.add("en-sk");
        modelIds.add("en-sl");
        modelIds.add("en-sr");
        modelIds.add("en-sv");
        modelIds.add("en-ta");
        modelIds.add("en-te");
        modelIds.add("en-th");
        modelIds.add("en-tr");
        modelIds.add("en-uk");
        modelIds.add("en-ur");
        modelIds.add("en-vi");
        modelIds.add("en-zh");
        modelIds.add("es-ca");
        modelIds.add("es-en");
        modelIds.add("es-eu");
        modelIds.add("es-fr");
        modelIds.add("et-en");
        modelIds.add("eu-es");
        modelIds.add("fi-en");
        modelIds.add("fr-de");
        modelIds.add("fr-en");
        modelIds.add("fr-es");
        modelIds.add("ga-en");
        modelIds.add("gu-en");
        modelIds.add("he-en");
        modelIds.add("hi-en");
        modelIds.add("hr-en");
        modelIds.add("hu-en");
        modelIds.add("id-en");
        modelIds.add("it-de");
        modelIds.add("it-en");
        modelIds.add("ja-en");
        modelIds.add("ko-en");
        modelIds.add("lt-en");
        modelIds.add("lv-en");
        modelIds.add("ml-en");
        modelIds.add("ms-en");
        modelIds.add("mt-en");
        modelIds.add("nb-en");
        modelIds.add("ne-en");
        modelIds.add("nl-en");
        modelIds.add("pl-en");
        modelIds.add("pt-en");
        modelIds.add("ro-en");
        modelIds.add("ru-en");
        modelIds.add("si-en");
        modelIds.add("sk-en");
        modelIds.add("sl-en");
        modelIds.add("sr-en");
        modelIds.add("sv-en");
        modelIds.add("ta-en");
        modelIds.add("te-en");
        modelIds.add("th-en");
        modelIds.add("tr-en");
        modelIds.add("uk-en");
        modelIds.add("ur-en");
        modelIds.add("vi-en");
        modelIds.add("zh-en");
        return(modelIds);
    }
}
