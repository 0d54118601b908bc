/*
 * Resumption object for FlowUtil.emitAll. On resume it stores the result, sets the sign bit of
 * label, and calls emitAll again with two null arguments and itself; channel stays on this object.
 */
package app.flow.impl;

public final class ChannelContinuation extends continuations.ContinuationImpl {
    public Object value;
    public int label;
    public refs.ObjectRef channel;

    public ChannelContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return utils.FlowUtil.emitAll(null, null, this);
    }
}
