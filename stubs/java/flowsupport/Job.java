// Stand-in for the coroutine library's job type (kotlinx.coroutines.Job); only its type is used.
package flowsupport;

public interface Job {
}
