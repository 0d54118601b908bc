/*
 * Wraps another flow body. Each run creates a new ObjectRef holding
 * EmptyCoroutineContext.INSTANCE, wraps the downstream collector and that ref in a
 * ScopedCollector, and runs the inner body against it. The suspension marker is passed through;
 * any other inner result is replaced by Unit.INSTANCE.
 */
package app.flow.impl;

public final class ScopedFlowBuilder implements FlowBody {

    public final FlowBody inner;

    public ScopedFlowBuilder(FlowBody inner) {
        this.inner = inner;
    }

    @Override
    public Object run(FlowCollector collector, continuations.ContinuationImpl continuation) {
        refs.ObjectRef state = new refs.ObjectRef();
        state.element = flowsupport.EmptyCoroutineContext.INSTANCE;
        ScopedCollector scopedCollector = new ScopedCollector(this, state, collector);
        Object result = inner.run(scopedCollector, continuation);
        return result == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : core.Unit.INSTANCE;
    }
}
