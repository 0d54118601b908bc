/*
 * Resumption object for ReduceBody.execute. On resume it stores the result in value, sets the sign
 * bit of label, and calls owner.execute again with a null first argument and itself. The collector
 * and stash fields stay on this object between calls.
 */
package app.flow.impl;

public final class ReduceContinuation extends continuations.ContinuationImpl {

    public Object value;
    public FlowCollector collector;
    public int label;
    public final ReduceBody owner;
    public Object stash;

    public ReduceContinuation(ReduceBody owner, continuations.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
