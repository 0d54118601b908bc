package com.e1c.mobile.videocalls;

/**
 * A peer of a call, as PeerRegistry holds it.
 */
public interface PeerHandle {
}
