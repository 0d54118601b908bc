package com.e1c.mobile.videocalls;

/**
 * A message from the peer code for the host, by type: 23 peer failed, 26 media attached, 27 media detached,
 * 29 local offer, 30 local answer, 31 local ICE candidate.
 */
public final class CallMessage {
    public int type;
    public int peerId;
    public int targetId;
    public String sdp;
    public String sdpMid;
    public int sdpMLineIndex;
    public final BitrateStats stats = new BitrateStats();
    public String details;
}
