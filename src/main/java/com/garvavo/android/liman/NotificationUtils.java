/*
 * Wraps a context and, on construction, creates the app's single high-importance notification
 * channel on Android 8.0 and later, where channels are required. The channel's sound comes from
 * stored preferences and falls back to the system default notification sound. Callers get the id
 * for their notifications from getDefaultChannelId.
 */
package com.garvavo.android.liman;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.util.Objects;

public class NotificationUtils extends ContextWrapper {
    private static final String DEFAULT_CHANNEL_ID = "LIMAN_DEFAULT_ID";
    private static final String DEFAULT_CHANNEL_NAME = "LIMAN_DEFAULT_CHANNEL";

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    private void createChannels() {
        // Above N_MR1 means API 26 or higher; earlier versions have no channels, so nothing
        // happens there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                NotificationManager _notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channel default
                DatabaseHandler _db = DatabaseHandler.getInstance(this);
                String _filename = _db.selectPreference("NOTIFICATION_SOUND_FILENAME");
                Uri _notificationSoundUri;
                // A stored filename equal to the localized "default" label or a single space
                // selects the system sound.
                if (_filename.equals(getString(R.string.lt_default)) || _filename.equals(" "))
                    _notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                else {
                    try {
                        String _tempUri = _db.selectPreference("NOTIFICATION_SOUND_URI");
                        _notificationSoundUri = Uri.parse(_tempUri);
                        ContentResolver _cr = getContentResolver();
                        // Opening the stored URI for reading checks that it still resolves; any
                        // exception, including a null descriptor, falls back to the default sound.
                        ParcelFileDescriptor _pfd = _cr.openFileDescriptor(_notificationSoundUri, "r");
                        Objects.requireNonNull(_pfd).close();
                    } catch (Exception e) {
                        _notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                }

                NotificationChannel _notificationChannelDefault =
                        new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                _notificationChannelDefault.enableLights(true);
                _notificationChannelDefault.enableVibration(true);
                _notificationChannelDefault.setLightColor(Color.GREEN);
                _notificationChannelDefault.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                // Secret visibility hides these notifications on a secure lock screen; the sound
                // is set with null audio attributes.
                _notificationChannelDefault.setSound(_notificationSoundUri, null);
                // Creating a channel whose id already exists does not change its sound or other
                // behaviour settings, so a newly chosen sound only takes effect on a newly created
                // channel.
                Objects.requireNonNull(_notificationManager).createNotificationChannel(_notificationChannelDefault);
            } catch (Exception e) {
                // Errors are only logged; the channel is then not created in this call.
                new Logger().createError(this, e, false);
            }
        }
    }

    public String getDefaultChannelId() {
        return DEFAULT_CHANNEL_ID;
    }
}
