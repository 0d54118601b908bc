package com.e1c.mobile;

import org.webrtc.DataChannel;

/**
 * Holds a peer's data channel; callback, when set with an owner, is told in the background when the channel goes.
 */
public class DataChannelHolder {
    public DataChannel channel;
    public Runnable callback;
    public Object owner;

    public void setDataChannel(DataChannel channel) {
        this.channel = channel;
    }
}
