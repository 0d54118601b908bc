/* Stand-in for the WebRTC engine's org.webrtc.MediaStream (a handle; the code only passes it on). */
package org.webrtc;

public class MediaStream {
}
