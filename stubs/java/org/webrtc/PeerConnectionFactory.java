/* Stand-in for the WebRTC engine's org.webrtc.PeerConnectionFactory: makes the stand-in PeerConnection. */
package org.webrtc;

public class PeerConnectionFactory {
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }
}
