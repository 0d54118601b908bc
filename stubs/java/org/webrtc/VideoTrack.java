/* Stand-in for the WebRTC engine's org.webrtc.VideoTrack. */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }
}
