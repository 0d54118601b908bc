// Stand-in for a type of Google's datatransport event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

/** Schedules an upload request again. */
public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attemptNumber, boolean force);
}
