// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ExecutorService;

public final class me1 {
    public static final Object c0 = new Object();
    public static ExecutorService d0;
    public static int e0;
}
