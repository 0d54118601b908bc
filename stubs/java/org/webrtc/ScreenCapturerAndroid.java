/* Stand-in for the WebRTC engine's org.webrtc.ScreenCapturerAndroid. No screen is captured here: it keeps the size
 * and frame rate it is asked for while capturing. */
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public final Intent permissionData;
    public int width;
    public int height;
    public int framerate;
    public boolean capturing;
    public boolean disposed;

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
        this.permissionData = permissionData;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
