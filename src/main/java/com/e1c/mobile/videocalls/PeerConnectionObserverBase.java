package com.e1c.mobile.videocalls;

import org.webrtc.PeerConnection;

/**
 * Base of the peer connection observers.
 */
public abstract class PeerConnectionObserverBase implements PeerConnection.Observer {
}
