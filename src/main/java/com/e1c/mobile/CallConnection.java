package com.e1c.mobile;

import android.telecom.Connection;

import com.e1c.mobile.videocalls.Api23Compat;

/**
 * One call as a Telecom connection (self-managed VoIP): its id, caller and state (ringing, dialing, active,
 * disconnected), set by videocalls.VoIPService as the host reports the call.
 */
public class CallConnection extends Connection {
    public final String connectionId;

    public CallConnection(String connectionId, String callerName) {
        this.connectionId = connectionId;
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        setAudioModeIsVoip(true);
        Api23Compat.setCallerDisplayName(this, callerName);
    }
}
