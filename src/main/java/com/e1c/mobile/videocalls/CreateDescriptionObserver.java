/*
 * Installs a freshly created session description as the peer connection's local description
 * through a LocalDescriptionObserver. The observer gets tag 0 when kind is 0 and tag 1 for any
 * other kind.
 */
package com.e1c.mobile.videocalls;

import org.webrtc.SessionDescription;

public final class CreateDescriptionObserver extends SdpObserverBase {
    public final PeerSession session;
    public final int kind;

    public CreateDescriptionObserver(PeerSession session, int kind) {
        super(8);
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void onCreateSuccess(SessionDescription description) {
        // Any kind other than 0, negative values included, takes the tag 1 branch.
        switch (kind) {
            case 0:
                session.connection.setLocalDescription(new LocalDescriptionObserver(this, description, 0), description);
                break;
            default:
                session.connection.setLocalDescription(new LocalDescriptionObserver(this, description, 1), description);
                break;
        }
    }
}
