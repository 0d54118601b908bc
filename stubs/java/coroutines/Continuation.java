// Stand-in for the Kotlin coroutine library's continuation interface (kotlin.coroutines.Continuation).
package coroutines;

public interface Continuation {

    /** Resumes the suspended computation with the result it waited for. */
    void resumeWith(Object result);
}
