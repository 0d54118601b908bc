// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package p4;

/** Schedules an upload request again. */
public interface e_2 {
    void x(r2.i_2 request, int attempt, boolean force);
}
