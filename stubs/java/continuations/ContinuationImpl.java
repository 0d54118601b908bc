// Stand-in for the Kotlin coroutine library's continuation base (kotlin.coroutines.jvm.internal.ContinuationImpl, here
// in a package of its own; Failure stands for kotlin.Result.Failure): resuming it runs
// invokeSuspend, and a result that is not the suspension marker, or a Failure holding what it threw, is handed on to
// its completion. A body re-entered by a resume reads a Failure back with throwOnFailure.
package continuations;

import coroutines.Continuation;
import intrinsics.CoroutineSingletons;

public abstract class ContinuationImpl implements Continuation {
    public final Continuation completion;

    public ContinuationImpl(Continuation completion) {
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
        if (outcome != CoroutineSingletons.COROUTINE_SUSPENDED && completion != null) {
            completion.resumeWith(outcome);
        }
    }

    /** Throws the exception of a Failure that a continuation was resumed with, as it is; a value passes. */
    public static void throwOnFailure(Object result) {
        if (result instanceof Failure) {
            ContinuationImpl.<RuntimeException>rethrow(((Failure) result).exception);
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
