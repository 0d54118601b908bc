package com.e1c.mobile;

import org.webrtc.VideoFrame;

/**
 * Receives a capturer's events; the first frame it gets is also reported once through onFirstFrameAvailable.
 */
public abstract class FrameListener {
    private boolean firstFrameSeen;

    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onFrame(VideoFrame frame) {
        if (!firstFrameSeen) {
            firstFrameSeen = true;
            onFirstFrameAvailable();
        }
    }

    public void onFirstFrameAvailable() {
    }
}
