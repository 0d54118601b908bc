package com.e1c.mobile;

/**
 * What the host knows of a peer's media: a code, a value and details, passed on in the attach message.
 */
public class MediaInfo {
    public short code;
    public double value;
    public String details;
}
