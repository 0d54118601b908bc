package app.flow.impl;

import java.util.NoSuchElementException;
import java.util.function.BinaryOperator;

/**
 * Folds the values of a flow into one with its operation: the first value starts the fold. When the flow suspends,
 * the collector and the running value (stash) are kept in ReduceContinuation.
 */
public final class ReduceBody {

    public final BinaryOperator<Object> operation;

    public ReduceBody(BinaryOperator<Object> operation) {
        this.operation = operation;
    }

    /** Runs the flow (a FlowBody) and returns the folded value, or the suspension marker. */
    public Object execute(Object flow, continuations.ContinuationImpl continuation) {
        ReduceContinuation state;
        if (continuation instanceof ReduceContinuation && (((ReduceContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (ReduceContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ReduceContinuation(this, continuation);
        }
        continuations.ContinuationImpl.throwOnFailure(state.value);
        if (state.label == 0) {
            refs.ObjectRef accumulator = new refs.ObjectRef();
            accumulator.element = state; // no value yet
            state.stash = accumulator;
            state.collector = (value, c) -> {
                accumulator.element = accumulator.element == state ? value : operation.apply(accumulator.element, value);
                return core.Unit.INSTANCE;
            };
            state.label = 1;
            if (((FlowBody) flow).run(state.collector, state) == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                return intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        Object folded = ((refs.ObjectRef) state.stash).element;
        if (folded == state) {
            throw new NoSuchElementException("Empty flow can't be reduced");
        }
        return folded;
    }
}
