package com.e1c.mobile.videocalls;

import android.util.SparseArray;

import com.e1c.mobile.PeerRegistry;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;

/**
 * The media side of a call: makes its peer sessions, keeps their remote streams, and queues the peers'
 * CallMessages for the host, which takes them from messages in order.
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
