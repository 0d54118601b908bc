// Stand-in for the Mobile Ads SDK's flags (renamed).
package com.google.android.gms.internal.ads;

public class mh {
    public static final Object hb = "hb";
    public static final Object ib = "ib";
    public static final Object yb = "yb";

    public static void a(android.content.Context context) {
    }
}
