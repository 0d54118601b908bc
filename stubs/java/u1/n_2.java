// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package u1;

import com.google.android.gms.internal.ads.nh;

/** Task run under the guard while offline: hands the request to the owner's scheduler for later. */
public class n_2 implements Runnable {
    public final nh owner;
    public final r2.i_2 request;
    public final int attempt;

    public n_2(nh owner, r2.i_2 request, int attempt) {
        this.owner = owner;
        this.request = request;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        ((p4.e_2) owner.c).x(request, attempt, false);
    }
}
