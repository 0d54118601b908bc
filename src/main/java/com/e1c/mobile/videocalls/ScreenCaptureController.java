/*
 * Holds the screen capturer, its size and its foreground-service connection; captureId starts at
 * -1.
 */
package com.e1c.mobile.videocalls;

import com.e1c.mobile.App;
import com.e1c.mobile.CapturerBase;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.Size;
import org.webrtc.VideoCapturer;

public final class ScreenCaptureController extends CapturerBase {
    public ScreenCapturerAndroid capturer;
    public Size size;
    public int captureId;
    public final ForegroundServiceStarter connection;

    public ScreenCaptureController() {
        super(0);
        captureId = -1;
        connection = new ForegroundServiceStarter(1, this);
    }
    public final void stopCapture() {
        // Calling this again after a successful stop does nothing, because capturer has been set
        // to null.
        if (capturer == null) {
            return;
        }
        try {
            // called through VideoCapturer, which declares InterruptedException
            ((VideoCapturer) capturer).stopCapture();
            capturer.dispose();
            capturer = null;
            App.sActivity.getApplicationContext().unbindService(connection);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
