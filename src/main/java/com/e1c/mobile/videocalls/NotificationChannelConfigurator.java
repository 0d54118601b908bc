/*
 * Adjusts a notification channel according to variant and hands the same channel back to the
 * NotificationChannelSpec caller. Variant 0 sets a sonification sound on the ring stream, marked
 * as voice communication, then applies defaults, ringtone and call settings. Variant 1 applies
 * silent settings and then defaults. Any other variant returns the channel unchanged.
 */
package com.e1c.mobile.videocalls;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.media.AudioManager;

public final class NotificationChannelConfigurator extends NotificationChannelSpec {
    public final int variant;

    public NotificationChannelConfigurator(String channelId, String channelName, int importance, boolean badge, int variant) {
        // The superclass takes importance before the name, so the argument order differs from this
        // constructor's parameters.
        super(channelId, importance, channelName, badge);
        this.variant = variant;
    }

    @Override
    public final NotificationChannel configure(NotificationChannel channel) {
        switch (variant) {
            case 0:
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build();
                // Any exception from setting the sound is swallowed, so the defaults, ringtone and
                // call settings below are still applied.
                try {
                    CallCompat.setChannelSound(channel, attributes);
                } catch (Exception ignored) {
                }
                CallCompat.applyChannelDefaults(channel);
                CallCompat.applyRingtoneSettings(channel);
                CallCompat.applyCallSettings(channel);
                break;
            case 1:
                CallCompat.applySilentSettings(channel);
                CallCompat.applyChannelDefaults(channel);
                break;
            default:
                break;
        }
        return channel;
    }
}
