// Stand-in for the Kotlin coroutine library's suspension marker (kotlin.coroutines.intrinsics.CoroutineSingletons).
package intrinsics;

public enum CoroutineSingletons {
    /** Returned by a suspending call that will resume its continuation later instead of returning a result. */
    COROUTINE_SUSPENDED
}
