package app.flow.impl;

import channels.Channel;
import channels.ChannelIterator;

public final class CollectContinuation extends continuations.ContinuationImpl {
    public Object value;
    public int label;
    public boolean consume;
    public ChannelIterator iterator;
    public Channel channel;
    public FlowCollector collector;

    public CollectContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }

    /**
     * Stores the resumed value and sets the sign bit of label. It then re-enters
     * ChannelUtil.collect with null arguments, so collect takes its channel, iterator, collector
     * and consume flag from these fields.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return helpers.ChannelUtil.collect(null, null, false, this);
    }
}
