/*
 * Builds and posts the app's notifications. A caller first sets a broadcast action on an intent
 * with setIntentAction from a screen code. It then hands that intent to showNotification, which
 * wraps it in a PendingIntent keyed by the notification id, makes sure the channel exists on API
 * 26 and up, and posts it. getIconSize gives the pixel size for scaling a large icon bitmap.
 */
package com.mobile.viting.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.mobile.viting.R;
import com.mobile.viting.type.BroadcastType;
import com.mobile.viting.type.IntentType;
import com.mobile.viting.type.NotificationType;

/**
 * Posts the app's notifications. A tap sends the notification's intent as a broadcast to the
 * receiver that handles its action: ReceiverChat, ReceiverProfile, ReceiverVideoCall or
 * ReceiverDefault.
 */
public class NotificationUtil {
    public static final String ACTION_CHAT = "viting.receive.chat";
    public static final String ACTION_PROFILE = "viting.receive.profile";
    public static final String ACTION_DEFAULT = "viting.receive.default";

    private static final String CHANNEL_ID = "viting";

    /**
     * Size in pixels of a notification's large icon.
     */
    public static int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
    }

    /**
     * Sets the action for the screen code the intent opens: IntentType.CHAT_ACTIVITY goes to
     * ReceiverChat, IntentType.PROFILE_ACTIVITY to ReceiverProfile, NotificationType.VIDEO_CALL to
     * ReceiverVideoCall, any other code to ReceiverDefault.
     */
    public static Intent setIntentAction(Intent intent, int code) {
        // IntentType and NotificationType codes share one switch, so their values must differ; a
        // duplicate case label would not compile.
        switch (code) {
            case IntentType.CHAT_ACTIVITY:
                intent.setAction(ACTION_CHAT);
                break;
            case IntentType.PROFILE_ACTIVITY:
                intent.setAction(ACTION_PROFILE);
                break;
            case NotificationType.VIDEO_CALL:
                intent.setAction(BroadcastType.BROADCAST_CALL);
                break;
            default:
                intent.setAction(ACTION_DEFAULT);
                break;
        }
        return intent;
    }

    /**
     * Shows or replaces notification id. The broadcast stays within this app.
     */
    public static void showNotification(Context context, String title, String text, Bitmap largeIcon, Intent broadcast, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        broadcast.setPackage(context.getPackageName());
        // The notification id doubles as the PendingIntent request code, so each id gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when the same id is shown again,
        // and FLAG_IMMUTABLE stops the receiving side from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists only updates its name. Its
            // importance stays as first created or as the user set it, so changing
            // IMPORTANCE_DEFAULT here has no effect on existing installs.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
