// Stand-in for the renamed coroutine library's continuation base (continuations.CallState): resuming it runs
// invokeSuspend, and a result that is not the suspension marker, or a Failure holding what it threw, is handed on to
// its completion. A body re-entered by a resume reads a Failure back with throwOnFailure.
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

    /** Throws the exception of a Failure that a continuation was resumed with, as it is; a value passes. */
    public static void throwOnFailure(Object result) {
        if (result instanceof Failure) {
            CallState.<RuntimeException>rethrow(((Failure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable exception) throws E {
        throw (E) exception;
    }

    /** A failed result: what invokeSuspend threw, handed to the completion in place of a value. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
