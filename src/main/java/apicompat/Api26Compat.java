package apicompat;

import android.app.Notification;

import com.e1c.mobile.videocalls.VoIPService;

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
