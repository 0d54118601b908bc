package com.e1c.mobile.videocalls;

import android.util.SparseArray;

import com.e1c.mobile.PeerRegistry;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

/**
 * The media side of a call: makes its peer sessions, joins their offer/answer and remote candidates by peer id, keeps
 * their remote streams, and queues the peers' CallMessages for the host, which takes them from messages in order.
 */
public final class CallController implements CallEvents {
    public final LinkedBlockingQueue<CallMessage> messages = new LinkedBlockingQueue<>();
    public final SparseArray<MediaStream> remoteStreams = new SparseArray<>();
    public boolean firstFrameShown;

    public PeerSession createPeer(int id, ArrayList<IceServerConfig> iceServers, PeerConnectionFactory factory) {
        PeerSession session = new PeerSession(id, this, iceServers, factory);
        PeerRegistry.getInstance().connections.put(id, session);
        return session;
    }

    /** The peer's offer is made and set as its local description, then posted as message 29. */
    public void createOffer(int peerId) {
        PeerSession session = (PeerSession) PeerRegistry.getInstance().connections.get(peerId);
        if (session != null) {
            session.connection.createOffer(new CreateDescriptionObserver(session, 0), new MediaConstraints());
        }
    }

    /** The remote peer's offer is set, then the answer is made and posted as message 30. */
    public void setRemoteOffer(int peerId, String sdp) {
        final PeerSession session = (PeerSession) PeerRegistry.getInstance().connections.get(peerId);
        if (session != null) {
            session.connection.setRemoteDescription(new SdpObserverBase(8) {
                @Override
                public void onSetSuccess() {
                    session.connection.createAnswer(new CreateDescriptionObserver(session, 1), new MediaConstraints());
                }
            }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
        }
    }

    public void setRemoteAnswer(int peerId, String sdp) {
        PeerSession session = (PeerSession) PeerRegistry.getInstance().connections.get(peerId);
        if (session != null) {
            session.connection.setRemoteDescription(new SdpObserverBase(8) {
            }, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    public void addIceCandidate(int peerId, String sdpMid, int sdpMLineIndex, String sdp) {
        PeerSession session = (PeerSession) PeerRegistry.getInstance().connections.get(peerId);
        if (session != null) {
            session.connection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
        }
    }

    public void postMessage(CallMessage message) {
        messages.add(message);
    }

    public void onStreamAdded(int peerId, MediaStream stream, int width, int height) {
        remoteStreams.put(peerId, stream);
    }

    /** The peer's connection closed or its stream went: the session is dropped and closed. */
    public void onPeerClosed(int peerId) {
        remoteStreams.remove(peerId);
        PeerSession session = (PeerSession) PeerRegistry.getInstance().connections.get(peerId);
        PeerRegistry.getInstance().connections.remove(peerId);
        if (session != null) {
            session.close();
        }
    }

    public void onFirstFrame() {
        firstFrameShown = true;
    }
}
