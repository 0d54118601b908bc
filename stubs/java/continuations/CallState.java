// Stand-in for the renamed coroutine library's continuation base (continuations.CallState): resuming it runs
// invokeSuspend, and a result that is not the suspension marker is handed on to its completion.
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
        Object outcome = invokeSuspend(result);
        if (outcome != Suspension.COROUTINE_SUSPENDED && completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
