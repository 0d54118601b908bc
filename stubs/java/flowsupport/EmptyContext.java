// Stand-in for the renamed coroutine library's empty coroutine context (flowsupport.EmptyContext).
package flowsupport;

public enum EmptyContext {
    INSTANCE
}
