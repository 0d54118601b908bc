// Stand-in for the renamed flow library's channel helper (helpers.ChannelUtil): a state machine that resumes from
// CollectContinuation's fields when re-entered with null arguments.
package helpers;

import app.flow.impl.FlowCollector;
import app.flow.impl.CollectContinuation;
import channels.Channel;
import continuations.ContinuationImpl;
import core.Unit;
import intrinsics.CoroutineSingletons;

public final class ChannelUtil {
    private ChannelUtil() {
    }

    /** Emits each value received from the channel into the collector until it is closed; consume closes it on a failure. */
    public static Object collect(Object collector, Object channel, boolean consume, ContinuationImpl continuation) {
        CollectContinuation state;
        if (continuation instanceof CollectContinuation && (((CollectContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (CollectContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new CollectContinuation(continuation);
            state.collector = (FlowCollector) collector;
            state.channel = (Channel) channel;
            state.consume = consume;
            state.iterator = state.channel.iterator();
        }
        Object result = state.value;
        try {
            ContinuationImpl.throwOnFailure(result);
            while (true) {
                if (state.label != 1) {
                    // fresh, or the last value was emitted: ask for the next one
                    state.label = 1;
                    result = state.iterator.hasNext(state);
                    if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return result;
                    }
                }
                if (!(Boolean) result) {
                    break;
                }
                state.label = 2;
                if (state.collector.emit(state.iterator.next(), state) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } catch (RuntimeException e) {
            if (state.consume) {
                state.channel.close();
            }
            throw e;
        }
        return Unit.INSTANCE;
    }
}
