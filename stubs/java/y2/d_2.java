// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package y2;

/** The event store. */
public class d_2 {
}
