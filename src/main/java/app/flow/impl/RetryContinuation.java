/*
 * Resumption object for RetryBody.execute. On resume it stores the result, sets the sign bit of
 * label, and calls owner.execute again with a null first argument and itself. The currentStep,
 * delayMillis, collector and failure fields stay on this object between suspension and re-entry.
 */
package app.flow.impl;

public final class RetryContinuation extends continuations.ContinuationImpl {

    public Object value;
    public int label;
    public RetryBody currentStep;
    public long delayMillis;
    public FlowCollector collector;
    public final RetryBody owner;
    public Throwable failure;

    public RetryContinuation(RetryBody owner, continuations.ContinuationImpl continuation) {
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
