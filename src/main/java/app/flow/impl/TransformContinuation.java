/*
 * Resumption object for operators.Body.run. On resume it stores the resumed value in result, sets
 * the sign bit of label, and calls body.run again with a null first argument and itself; job stays
 * on this object.
 */
package app.flow.impl;

public final class TransformContinuation extends continuations.ContinuationImpl {

    public Object result;
    public int label;
    public final operators.Body body;
    public flowsupport.Job job;

    public TransformContinuation(operators.Body body, continuations.ContinuationImpl continuation) {
        super(continuation);
        this.body = body;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.body.run(null, this);
    }
}
