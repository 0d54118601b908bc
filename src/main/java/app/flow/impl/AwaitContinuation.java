/*
 * Resumption object for ScopedCollector.emit. On resume it stores the result in value, sets the
 * sign bit of label (label 1 becomes 0x80000001), and calls owner.emit again with a null value and
 * itself as continuation.
 */
package app.flow.impl;

public final class AwaitContinuation extends continuations.ContinuationImpl {

    public Object value;
    public int label;
    public final ScopedCollector owner;

    public AwaitContinuation(ScopedCollector owner, continuations.ContinuationImpl continuation) {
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
