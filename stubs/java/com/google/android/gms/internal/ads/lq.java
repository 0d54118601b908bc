// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class lq {
    public static lq b(Context context) {
        return new lq();
    }

    public void a(String label, Throwable error) {
        Log.w("Ads", label, error);
    }
}
