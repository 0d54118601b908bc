/*
 * A foreground service for screen sharing. It builds a silent notification from two localized
 * strings and starts in the foreground under a fixed notification id.
 */
package com.e1c.mobile.videocalls;

import android.app.Notification;
import android.os.Build;

import com.e1c.mobile.common.NotificationUtils;

import ua.com.tracktor.qtee.R;

public class VoIPScreenSharingService extends LocalService {
    private static final int SCREEN_SHARING_NOTIFICATION = 0x70000004;
    private Notification buildScreenNotification() {
        String contentTitle = getString(R.string.LOC_ECS_CALL);
        String contentText = getString(R.string.LOC_ECS_CALL_SHARING);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSound(null, null);
        // From API 26 the builder goes to Api26Compat.configureNotification; older versions get
        // PRIORITY_LOW here instead. The setSound(null, null) call above removes the sound on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Compat.configureNotification(builder);
        }
        else {
            builder.setPriority(Notification.PRIORITY_LOW);
        }

        NotificationUtils.applyDefaults(this, builder);
        return builder.build();
    }
    public void startForeground() {
        startForeground(SCREEN_SHARING_NOTIFICATION, buildScreenNotification());
    }
}
