// Stand-in for a Mobile Ads SDK session (renamed): a() finishes it.
package com.google.android.gms.internal.ads;

public class ao0 {
    public boolean finished;

    public void a() {
        finished = true;
    }
}
