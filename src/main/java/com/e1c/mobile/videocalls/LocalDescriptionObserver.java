/*
 * Sends the local SDP onward once the peer connection has applied it: the description from
 * CreateDescriptionObserver is copied into a CallMessage for that session's peer and posted to its
 * CallController.
 */
package com.e1c.mobile.videocalls;

import org.webrtc.SessionDescription;

/**
 * Posts the local SDP once setLocalDescription succeeds. createObserver must be a
 * CreateDescriptionObserver.
 */
public final class LocalDescriptionObserver extends SdpObserverBase {
    public final SdpObserverBase createObserver;
    public final SessionDescription description;
    /**
     * Set by CreateDescriptionObserver: 0 when its own kind is 0, and 1 for every other kind.
     */
    public final int kind;

    public LocalDescriptionObserver(SdpObserverBase createObserver, SessionDescription description, int kind) {
        super(8);
        this.kind = kind;
        this.createObserver = createObserver;
        this.description = description;
    }

    @Override
    public final void onSetSuccess() {
        // Kind 0 posts message type 29 and any other kind posts type 30. Both carry the SDP text
        // that was just applied.
        switch (kind) {
            case 0:
                // The session is not stored here; it is reached through the create observer's
                // field.
                PeerSession session = ((CreateDescriptionObserver)createObserver).session;
                CallController controller = (CallController) session.events;
                // getClass() throws on a null controller before any message is built.
                controller.getClass();
                CallMessage message = new CallMessage();
                message.type = 29;
                message.peerId = session.id;
                message.sdp = description.description;
                controller.postMessage(message);
                break;
            // Same steps as case 0; only the message type differs.
            default:
                PeerSession answerSession = ((CreateDescriptionObserver)createObserver).session;
                CallController answerController = (CallController) answerSession.events;
                answerController.getClass();
                CallMessage answer = new CallMessage();
                answer.type = 30;
                answer.peerId = answerSession.id;
                answer.sdp = description.description;
                answerController.postMessage(answer);
                break;
        }
    }
}
