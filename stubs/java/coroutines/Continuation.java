// Stand-in for the renamed coroutine library's continuation interface (coroutines.Continuation).
package coroutines;

public interface Continuation {

    /** Resumes the suspended computation with the result it waited for. */
    void resumeWith(Object result);
}
