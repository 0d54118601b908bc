package app.flow.impl;

import channels.Channel;
import channels.ChannelIterator;

public final class ProducerContinuation extends continuations.ContinuationImpl {
    public Object value;
    public int label;
    public boolean started;
    public ChannelIterator downstream;
    public Channel upstream;
    public FlowCollector flow;

    public ProducerContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }

    /**
     * Stores the resumed value and sets the sign bit of label. It then re-enters
     * ChannelUtil.collect with null arguments, so collect takes its channels, collector and
     * started flag from these fields.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return helpers.ChannelUtil.collect(null, null, false, this);
    }
}
