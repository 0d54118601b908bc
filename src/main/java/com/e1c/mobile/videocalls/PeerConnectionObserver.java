/*
 * Turns WebRTC callbacks for one PeerSession into CallController calls and posted CallMessages.
 * Remote streams are stored on the session and reported as added or closed. A CONNECTED state
 * applies the session bitrate and CLOSED reports closure. FAILED removes the peer from
 * PeerRegistry and posts a message. Each local ICE candidate is forwarded in a message carrying
 * its SDP fields. The handlers that talk to the controller cast session.events to CallController.
 */
package com.e1c.mobile.videocalls;

import com.e1c.mobile.DataChannelHolder;
import com.e1c.mobile.PeerRegistry;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public final class PeerConnectionObserver extends PeerConnectionObserverBase {
    public final PeerSession session;

    public PeerConnectionObserver(PeerSession session) {
        this.session = session;
    }

    @Override
    public final void onAddStream(MediaStream stream) {
        session.remoteStream = stream;
        ((CallController) session.events).onStreamAdded(session.id, stream, 0, 0);
    }

    @Override
    public final void onConnectionChange(PeerConnection.PeerConnectionState state) {
        int id = session.id;
        CallEvents events = session.events;
        // Any other state, such as connecting or disconnected, fails all three checks and is
        // ignored.
        if (state.equals(PeerConnection.PeerConnectionState.CONNECTED)) {
            session.applyBitrate();
            return;
        }
        if (state.equals(PeerConnection.PeerConnectionState.CLOSED)) {
            ((CallController)events).onPeerClosed(id);
            return;
        }
        if (state.equals(PeerConnection.PeerConnectionState.FAILED)) {
            CallController controller = (CallController)events;
            // getClass() throws NullPointerException on a null controller before any registry
            // entry is removed.
            controller.getClass();
            CallMessage message = new CallMessage();
            message.type = 23;
            message.peerId = id;
            // Both the connection and media entries for this id are dropped before the type 23
            // message is posted.
            PeerRegistry.getInstance().connections.remove(id);
            PeerRegistry.getInstance().media.remove(id);
            controller.postMessage(message);
        }
    }

    @Override
    public final void onDataChannel(DataChannel channel) {
        DataChannelHolder holder = session.dataChannelHolder;
        // A session with no holder ignores the incoming data channel.
        if (holder != null) {
            holder.setDataChannel(channel);
        }
    }

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        CallController controller = (CallController) session.events;
        // Forces a NullPointerException on a null controller before the message is built.
        controller.getClass();
        CallMessage message = new CallMessage();
        message.type = 31;
        message.peerId = session.id;
        message.sdp = candidate.sdp;
        message.sdpMid = candidate.sdpMid;
        message.sdpMLineIndex = candidate.sdpMLineIndex;
        controller.postMessage(message);
    }

    @Override
    public final void onRemoveStream(MediaStream stream) {
        // Removal clears the stored stream and reports the peer closed, just as a CLOSED state
        // does.
        session.remoteStream = null;
        ((CallController) session.events).onPeerClosed(session.id);
    }
}
