// Stand-in for a type of Google's datatransport event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

/** The upload task's owner: its event store, work scheduler, guard and context. */
public class Uploader {
    public Object eventStore;
    public Object workScheduler;
    public Object guard;
    public Object context;

    /** Uploads the request's events; the stand-in has no backend and does nothing. */
    public void logAndUpdateState(TransportContext transportContext, int attemptNumber) {
    }
}
