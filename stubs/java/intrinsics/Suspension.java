// Stand-in for the renamed coroutine library's suspension marker (intrinsics.Suspension).
package intrinsics;

public enum Suspension {
    /** Returned by a suspending call that will resume its continuation later instead of returning a result. */
    COROUTINE_SUSPENDED
}
