package com.e1c.mobile;

import org.webrtc.VideoFrame;

/**
 * A sink of capture events; each event does nothing unless a subclass overrides it.
 */
public abstract class FrameListener {
    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onFrame(VideoFrame frame) {
    }
}
