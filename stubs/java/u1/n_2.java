// Stand-in for a type of Google's datatransport event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package u1;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/** Task run under the guard while offline: hands the request to the owner's scheduler for later. */
public class n_2 implements Runnable {
    public final Uploader owner;
    public final TransportContext request;
    public final int attempt;

    public n_2(Uploader owner, TransportContext request, int attempt) {
        this.owner = owner;
        this.request = request;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        ((WorkScheduler) owner.workScheduler).schedule(request, attempt, false);
    }
}
