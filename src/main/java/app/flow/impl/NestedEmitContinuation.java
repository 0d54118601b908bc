/*
 * Resumption object for a nested ScopedCollector.emit call. On resume it stores the result, sets
 * the sign bit of label, and calls owner.emit again with a null value and itself. The next field
 * holds a second ScopedCollector on this object.
 */
package app.flow.impl;

public final class NestedEmitContinuation extends continuations.ContinuationImpl {

    public Object value;
    public int label;
    public ScopedCollector next;
    public final ScopedCollector owner;

    public NestedEmitContinuation(ScopedCollector owner, continuations.ContinuationImpl continuation) {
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
