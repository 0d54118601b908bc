package com.e1c.mobile;

/**
 * Tells a DataChannelHandler's callback of a change to its channel; kind 1 is the channel closed.
 */
public final class DataChannelTask implements Runnable {
    public final DataChannelHandler handler;
    public final int kind;

    public DataChannelTask(DataChannelHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.callback.run();
    }
}
