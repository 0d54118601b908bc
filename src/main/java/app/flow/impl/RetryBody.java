package app.flow.impl;

import android.os.Handler;
import android.os.Looper;

import com.e1c.mobile.Utils;

/**
 * Runs its body into a collector. When the body fails with retries left, it waits delayMillis on the main looper and
 * runs it again; the last failure is thrown on (after a wait, continuations.ContinuationImpl hands it to the completion).
 * RetryContinuation keeps the collector, the delay, the failure and currentStep, the RetryBody holding the retries
 * that are left.
 */
public final class RetryBody {

    public final FlowBody body;
    public final int retries;
    public final long delayMillis;

    public RetryBody(FlowBody body, int retries, long delayMillis) {
        this.body = body;
        this.retries = retries;
        this.delayMillis = delayMillis;
    }

    public Object execute(Object collector, continuations.ContinuationImpl continuation) {
        RetryContinuation state;
        if (continuation instanceof RetryContinuation && (((RetryContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (RetryContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new RetryContinuation(this, continuation);
            state.collector = (FlowCollector) collector;
            state.currentStep = this;
            state.delayMillis = delayMillis;
        }
        if (state.label == 2) {
            continuations.ContinuationImpl.throwOnFailure(state.value);
            Utils.log("flow retried after " + state.failure);
            state.failure = null;
        }
        try {
            if (state.label == 1) {
                // the body suspended and has now completed, or failed (then retried as below)
                continuations.ContinuationImpl.throwOnFailure(state.value);
                return core.Unit.INSTANCE;
            }
            state.label = 1;
            Object result = state.currentStep.body.run(state.collector, state);
            return result == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : core.Unit.INSTANCE;
        } catch (Exception e) {
            if (state.currentStep.retries <= 0) {
                throw e;
            }
            state.failure = e;
            state.currentStep = new RetryBody(body, state.currentStep.retries - 1, delayMillis);
            state.label = 2;
            new Handler(Looper.getMainLooper()).postDelayed(() -> state.resumeWith(core.Unit.INSTANCE), state.delayMillis);
            return intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        }
    }
}
