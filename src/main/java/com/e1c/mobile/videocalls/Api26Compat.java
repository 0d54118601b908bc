package com.e1c.mobile.videocalls;

import android.app.Notification;

/**
 * API 26 notification settings: the call notifications go to the silent call channel that VoIPService makes.
 */
public final class Api26Compat {
    private Api26Compat() {
    }

    public static void configureNotification(Notification.Builder builder) {
        builder.setChannelId(VoIPService.ONGOING_CHANNEL);
    }
}
