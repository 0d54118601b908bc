// Stand-in for the renamed flow library's flow functions (utils.FlowUtil). Each is a state machine that resumes from
// its continuation's fields when re-entered with null arguments.
package utils;

import app.flow.impl.ChannelContinuation;
import app.flow.impl.LaunchContinuation;
import continuations.ContinuationImpl;
import core.Unit;
import intrinsics.CoroutineSingletons;
import operators.Merged;
import refs.ObjectRef;

public final class FlowUtil {
    private FlowUtil() {
    }

    /** Emits every value of the channel into the collector until the channel is closed, then consumes it. */
    public static Object emitAll(Object collector, Object channel, ContinuationImpl continuation) {
        ChannelContinuation state;
        if (continuation instanceof ChannelContinuation && (((ChannelContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (ChannelContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ChannelContinuation(continuation);
        }
        ContinuationImpl.throwOnFailure(state.value);
        if (state.label == 0) {
            state.channel = new ObjectRef();
            state.channel.element = channel;
            state.label = 1;
            if (helpers.ChannelUtil.collect(collector, channel, true, state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }

    /** Runs the merged bodies into their collector, one after another. */
    public static Object merge(Object merged, ContinuationImpl continuation) {
        LaunchContinuation state;
        if (continuation instanceof LaunchContinuation && (((LaunchContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (LaunchContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new LaunchContinuation(continuation);
            state.merged = (Merged) merged;
        }
        ContinuationImpl.throwOnFailure(state.value);
        while (state.label < state.merged.bodies.length) {
            if (state.merged.bodies[state.label++].run(state.merged.collector, state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
