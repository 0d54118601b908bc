/*
 * Resumption object for ChannelSource.emit. On resume it stores the result in value, sets the sign
 * bit of label, and calls owner.emit again with a null value and itself. The channel field stays
 * on this object between the suspension and that call.
 */
package app.flow.impl;

import channels.SendChannel;

public final class EmitContinuation extends continuations.ContinuationImpl {

    public Object value;
    public int label;
    public final ChannelSource owner;
    public SendChannel channel;

    public EmitContinuation(ChannelSource owner, continuations.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
