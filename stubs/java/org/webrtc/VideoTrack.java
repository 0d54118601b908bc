/* Stand-in for the WebRTC engine's org.webrtc.VideoTrack. */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
}
