/* Stand-in for the WebRTC engine's org.webrtc.VideoFrame (a handle; the code only passes it on). */
package org.webrtc;

public class VideoFrame {
}
