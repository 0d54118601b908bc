// Stand-in for a Mobile Ads SDK session (renamed).
package com.google.android.gms.internal.ads;

public class ao0 {
    public void a() {
    }
}
