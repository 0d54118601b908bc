/* Stand-in for the WebRTC engine's org.webrtc.MediaStreamTrack: a handle with its kind and an id numbered as tracks are made. */
package org.webrtc;

import java.util.concurrent.atomic.AtomicInteger;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";
    private static final AtomicInteger made = new AtomicInteger();
    private final String id = "track" + made.incrementAndGet();

    public String id() {
        return id;
    }

    public String kind() {
        return AUDIO_TRACK_KIND;
    }
}
