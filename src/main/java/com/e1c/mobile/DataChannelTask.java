package com.e1c.mobile;

/**
 * Tells a DataChannelHolder's callback of a change to its channel; kind 1 is the channel closed.
 */
public final class DataChannelTask implements Runnable {
    public final DataChannelHolder holder;
    public final int kind;

    public DataChannelTask(DataChannelHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.callback.run();
    }
}
