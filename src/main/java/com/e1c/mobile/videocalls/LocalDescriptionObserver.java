package com.e1c.mobile.videocalls;

import org.webrtc.SessionDescription;

/**
 * Posts the local SDP once setLocalDescription succeeds. createObserver must be a
 * CreateDescriptionObserver.
 */
public final class LocalDescriptionObserver extends SdpObserverBase {
    public final SdpObserverBase createObserver;
    public final SessionDescription description;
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
                PeerSession session = ((CreateDescriptionObserver)createObserver).session;
                CallEvents events = session.events;
                int id = session.id;
                CallController controller = (CallController)events;
                controller.getClass();
                CallMessage message = new CallMessage();
                message.type = 29;
                message.peerId = id;
                message.sdp = description.description;
                controller.postMessage(message);
                break;
            default:
                PeerSession session2 = ((CreateDescriptionObserver)createObserver).session;
                CallEvents events2 = session2.events;
                int id2 = session2.id;
                CallController controller2 = (CallController)events2;
                controller2.getClass();
                CallMessage message2 = new CallMessage();
                message2.type = 30;
                message2.peerId = id2;
                message2.sdp = description.description;
                controller2.postMessage(message2);
                break;
        }
    }
}
