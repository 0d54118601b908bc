// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package y2;

/** Runs a task under the store's guard. */
public interface i_2 {
    Object j(Runnable task);
}
