/*
 * Once a local service binds, puts it in the foreground, with kind choosing how. Kind 0 treats
 * target as the VoIPService and starts foreground with that service's ongoing-call notification.
 * Any other kind treats the bound service as a screen-sharing service and target as a
 * ScreenCaptureController, starts foreground, and then starts the controller's capturer at the
 * controller's stored size.
 */
package com.e1c.mobile.videocalls;

import com.e1c.mobile.Utils;

import org.webrtc.Size;
import org.webrtc.VideoCapturer;

public final class ForegroundServiceStarter extends LocalServiceConnection {
    public final int kind;
    public final Object target;
    public ForegroundServiceStarter(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onLocalServiceConnected(LocalService base) {
        switch (kind) {
            case 0:
                Utils.log("ONGOING service is connected");
                base.startForeground(VoIPService.ONGOING_NOTIFICATION, VoIPService.buildNotification((VoIPService) target));
                return;
            default:
                // A null cast result skips capture entirely; a bound service of another type makes
                // the cast throw ClassCastException.
                VoIPScreenSharingService service = (VoIPScreenSharingService) base;
                if (service != null) {
                    service.startForeground();
                    ScreenCaptureController controller = (ScreenCaptureController) target;
                    VideoCapturer capturer = controller.capturer;
                    Size size = controller.size;
                    // Capture begins only after startForeground has run, using the stored width
                    // and height and a frame-rate argument of 0.
                    capturer.startCapture(size.width, size.height, 0);
                }
        }
    }
}
