// Stand-in for the renamed flow library's channel helper (helpers.ChannelUtil): a state machine that resumes from
// ProducerContinuation's fields when re-entered with null arguments.
package helpers;

import app.flow.impl.FlowCollector;
import app.flow.impl.ProducerContinuation;
import channels.Channel;
import continuations.ContinuationImpl;
import core.Unit;
import intrinsics.CoroutineSingletons;

public final class ChannelUtil {
    private ChannelUtil() {
    }

    /** Emits each value received from the channel into the collector until it is closed; consume closes it on a failure. */
    public static Object collect(Object collector, Object channel, boolean consume, ContinuationImpl continuation) {
        ProducerContinuation state;
        if (continuation instanceof ProducerContinuation && (((ProducerContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (ProducerContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ProducerContinuation(continuation);
            state.flow = (FlowCollector) collector;
            state.upstream = (Channel) channel;
            state.started = consume;
            state.downstream = state.upstream.iterator();
        }
        Object result = state.value;
        try {
            ContinuationImpl.throwOnFailure(result);
            while (true) {
                if (state.label != 1) {
                    // fresh, or the last value was emitted: ask for the next one
                    state.label = 1;
                    result = state.downstream.hasNext(state);
                    if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return result;
                    }
                }
                if (!(Boolean) result) {
                    break;
                }
                state.label = 2;
                if (state.flow.emit(state.downstream.next(), state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } catch (RuntimeException e) {
            if (state.started) {
                state.upstream.close();
            }
            throw e;
        }
        return Unit.INSTANCE;
    }
}
