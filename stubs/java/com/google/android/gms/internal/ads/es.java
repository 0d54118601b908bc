// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class es {
    public es(Context context, String adUnitId) {
    }

    public void b(Object request, sa0 callback) {
    }
}
