// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package z2;

/** Marker of the guard's executor type. */
public interface c_2 {
}
