package com.e1c.mobile.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.e1c.mobile.App;

import ua.com.tracktor.qtee.R;

/**
 * What every notification of the app has: its icon, and a tap that brings the app back.
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static void applyDefaults(Context context, Notification.Builder builder) {
        Intent intent = new Intent(context, App.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }
}
