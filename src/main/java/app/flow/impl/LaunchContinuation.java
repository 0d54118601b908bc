/*
 * Resumption object for FlowUtil.merge. On resume it stores the result, sets the sign bit of
 * label, and calls merge again with a null first argument and itself; job and merged stay on this
 * object.
 */
package app.flow.impl;

public final class LaunchContinuation extends continuations.ContinuationImpl {
    public int label;
    public Object value;
    public refs.ObjectRef job;
    public operators.Merged merged;

    public LaunchContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return utils.FlowUtil.merge(null, this);
    }
}
