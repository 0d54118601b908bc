// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package r2;

/** An upload request. */
public class i_2 {
}
