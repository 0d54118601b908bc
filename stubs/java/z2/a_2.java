// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package z2;

/** Thrown when the guarded store cannot be reached. */
public class a_2 extends RuntimeException {
}
