// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.e1c.mobile.recogn;

/** Task run under the guard before an upload (kind 11: make the event store ready); the stand-in store needs nothing. */
public class GuardedTask implements Runnable {
    public final int kind;
    public final y2.d_2 store;

    public GuardedTask(int kind, y2.d_2 store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public void run() {
    }
}
