/* Stand-in for the WebRTC engine's org.webrtc.MediaConstraints: the offer/answer options, none set here. */
package org.webrtc;

public class MediaConstraints {
}
