/*
 * Builds an Android notification channel from the four values fixed at construction and hands it
 * to the system. Subclasses only adjust the prepared channel in configure, which runs after the
 * badge flag is set and so can still change it.
 */
package com.e1c.mobile.videocalls;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * A notification channel of the calls (API 26): register makes it, lets configure set it up, and registers it.
 */
public abstract class NotificationChannelSpec {
    public final String channelId;
    public final int importance;
    public final String channelName;
    public final boolean badge;

    public NotificationChannelSpec(String channelId, int importance, String channelName, boolean badge) {
        this.channelId = channelId;
        this.importance = importance;
        this.channelName = channelName;
        this.badge = badge;
    }

    public abstract NotificationChannel configure(NotificationChannel channel);

    public final void register(Context context) {
        // The NotificationChannel constructor exists only from API 26, so callers must check the
        // version first, as VoIPService does.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(badge);
        // The channel that configure returns is the one registered.
        context.getSystemService(NotificationManager.class).createNotificationChannel(configure(channel));
    }
}
