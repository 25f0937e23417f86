/*
 * Creates the two notification channels that the player and messaging services post to. register
 * and setUp each pass a fixed channel id, display name and importance to createChannel, which does
 * the work only on Android 8 (API 26) and later. Creating a channel whose id already exists does
 * not add a second one, so both methods can run on every service start. Neither method returns
 * anything, so a caller cannot tell whether a channel was made.
 */
package com.elvidex.songbook.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Creates the notification channels that the services post to. From Android 8 a notification on
 * a channel that does not exist is not shown, and startForeground with it fails.
 */
public class ServiceHelper {

    private static final String MUSIC_CHANNEL = "com.swinguff.android.music.notification";
    private static final String FIREBASE_CHANNEL = "com.swinguff.android.firebase.notification";

    /**
     * Called from PlayMusicService.onCreate, before the player notification is built.
     */
    public static void register(Service service) {
        createChannel(service, MUSIC_CHANNEL, "Music player", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Called from MyFirebaseMessagingService.handleIntent, before a notification is shown.
     */
    public static void setUp(Service service) {
        createChannel(service, FIREBASE_CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }

    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        // Below API 26 there are no channels, so there is nothing to create. A null service is
        // skipped instead of failing on getSystemService.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null. In that case no channel is made and nothing is logged.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            Log.d("SERVICE_HELPER", "channel ready " + channelId);
        }
    }
}
