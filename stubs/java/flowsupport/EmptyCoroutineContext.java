// Stand-in for the Kotlin coroutine library's empty coroutine context (kotlin.coroutines.EmptyCoroutineContext).
package flowsupport;

public enum EmptyCoroutineContext {
    INSTANCE
}
