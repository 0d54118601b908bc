package app.flow.impl;

import channels.SendChannel;

/**
 * A collector that sends each value it is given into a channel; a send that waits for room in the channel is
 * resumed through EmitContinuation.
 */
public final class ChannelSource implements FlowCollector {

    public final SendChannel channel;

    public ChannelSource(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object value, continuations.ContinuationImpl continuation) {
        if (continuation instanceof EmitContinuation && (((EmitContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ((EmitContinuation) continuation).label -= Integer.MIN_VALUE;
            continuations.ContinuationImpl.throwOnFailure(((EmitContinuation) continuation).value);
            return core.Unit.INSTANCE;
        }
        EmitContinuation state = new EmitContinuation(this, continuation);
        state.channel = channel;
        state.label = 1;
        return state.channel.send(value, state);
    }
}
