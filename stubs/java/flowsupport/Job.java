// Stand-in for the renamed coroutine library's job type (flowsupport.Job); only its type is used.
package flowsupport;

public interface Job {
}
