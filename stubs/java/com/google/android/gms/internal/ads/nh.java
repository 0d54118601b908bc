// Stand-in for a type of the ads SDK's event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.google.android.gms.internal.ads;

/** The upload task's owner: event store b, retry scheduler c, guard e, context f. */
public class nh {
    public Object b;
    public Object c;
    public Object e;
    public Object f;

    /** Uploads the request's events; the stand-in has no backend and does nothing. */
    public void a(r2.i_2 request, int attempt) {
    }
}
