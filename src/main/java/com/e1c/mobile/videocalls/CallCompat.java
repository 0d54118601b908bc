/*
 * Static one-call helpers that set single fields on a notification channel or ask a call's
 * connection for one audio route, with no state of their own.
 */
package com.e1c.mobile.videocalls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.telecom.CallAudioState;

import com.e1c.mobile.CallConnection;

/**
 * Call notification channel settings (API 26) and Telecom audio routes of a call's connection.
 */
public final class CallCompat {
    /**
     * Only static helpers, so no instances.
     */
    private CallCompat() {
    }

    public static void setChannelSound(NotificationChannel channel, AudioAttributes attributes) {
        // The default ringtone URI is paired with the caller's attributes.
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), attributes);
    }

    public static void applyChannelDefaults(NotificationChannel channel) {
        // PUBLIC shows the notification's full content on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void applyRingtoneSettings(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void applyCallSettings(NotificationChannel channel) {
        // Lets this channel's notifications through Do Not Disturb.
        channel.setBypassDnd(true);
    }

    public static void applySilentSettings(NotificationChannel channel) {
        // Null sound and attributes mute the channel. Sound and vibration must be set before the
        // channel is registered, because the app can't change them afterwards.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    public static void routeToSpeaker(CallConnection connection) {
        // Each route helper passes one CallAudioState route constant.
        connection.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
    }

    public static void routeToWiredHeadset(CallConnection connection) {
        connection.setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET);
    }

    public static void routeToEarpiece(CallConnection connection) {
        connection.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
    }

    public static void routeToBluetooth(CallConnection connection) {
        connection.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
    }
}
