package com.e1c.mobile.videocalls;

/**
 * A media code and its value, as a CallMessage carries them.
 */
public final class BitrateStats {
    public short code;
    public double value;
}
