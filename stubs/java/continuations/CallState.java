// Stand-in for the renamed coroutine library's continuation base (continuations.CallState): resuming it runs
// invokeSuspend, and a result that is not the suspension marker, or a Failure holding what it threw, is handed on to
// its completion.
package continuations;

import coroutines.Continuation;
import intrinsics.Suspension;

public abstract class CallState implements Continuation {
    public final Continuation completion;

    public CallState(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        if (outcome != Suspension.COROUTINE_SUSPENDED && completion != null) {
            completion.resumeWith(outcome);
        }
    }

    /** A failed result: what invokeSuspend threw, handed to the completion in place of a value. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
