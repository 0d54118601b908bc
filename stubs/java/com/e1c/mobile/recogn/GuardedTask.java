// Stand-in for a type of Google's datatransport event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.e1c.mobile.recogn;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/** Task run under the guard before an upload (kind 11: make the event store ready); the stand-in store needs nothing. */
public class GuardedTask implements Runnable {
    public final int kind;
    public final EventStore store;

    public GuardedTask(int kind, EventStore store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public void run() {
    }
}
