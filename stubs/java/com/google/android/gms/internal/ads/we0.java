// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

public final class we0 {
    public static void c(nk0 a, gk0 b, gd0 c) {
    }
}
