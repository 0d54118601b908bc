package com.e1c.mobile;

/**
 * Media attached to a peer session, described by its info.
 */
public class PeerMedia {
    public final MediaInfo info;

    public PeerMedia(MediaInfo info) {
        this.info = info;
    }
}
