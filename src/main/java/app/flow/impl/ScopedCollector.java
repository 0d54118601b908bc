/*
 * Passes each value a flow builder's body emits on to the next collector and, when that emit
 * suspends, finishes the step once it is resumed. A set sign bit in the continuation's label marks
 * such a resumption, and the continuation then re-enters emit with a null value.
 */
package app.flow.impl;

/**
 * The collector a ScopedFlowBuilder hands its body: emits each value into the downstream collector within the
 * builder's context. A downstream emit that suspends is resumed through AwaitContinuation, or NestedEmitContinuation
 * when the downstream is the collector of another builder.
 */
public final class ScopedCollector implements FlowCollector {

    public final ScopedFlowBuilder builder;
    public final refs.ObjectRef state;
    public final FlowCollector downstream;

    public ScopedCollector(ScopedFlowBuilder builder, refs.ObjectRef state, FlowCollector downstream) {
        this.builder = builder;
        this.state = state;
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, continuations.ContinuationImpl continuation) {
        // For a resumed nested emit, clear the mark, rethrow any failure the downstream ended
        // with, and return Unit without emitting again.
        if (continuation instanceof NestedEmitContinuation && (((NestedEmitContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ((NestedEmitContinuation) continuation).label -= Integer.MIN_VALUE;
            continuations.ContinuationImpl.throwOnFailure(((NestedEmitContinuation) continuation).value);
            return core.Unit.INSTANCE;
        }
        if (continuation instanceof AwaitContinuation && (((AwaitContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            ((AwaitContinuation) continuation).label -= Integer.MIN_VALUE;
            continuations.ContinuationImpl.throwOnFailure(((AwaitContinuation) continuation).value);
            return core.Unit.INSTANCE;
        }
        Object result;
        // A downstream of the same kind gets a NestedEmitContinuation that holds it in next.
        if (downstream instanceof ScopedCollector) {
            NestedEmitContinuation nested = new NestedEmitContinuation(this, continuation);
            nested.next = (ScopedCollector) downstream;
            nested.label = 1;
            result = nested.next.emit(value, nested);
        } else {
            AwaitContinuation await = new AwaitContinuation(this, continuation);
            await.label = 1;
            result = downstream.emit(value, await);
        }
        // The suspension marker is returned as it is, so the caller suspends too; any other result
        // becomes Unit.
        return result == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : core.Unit.INSTANCE;
    }
}
