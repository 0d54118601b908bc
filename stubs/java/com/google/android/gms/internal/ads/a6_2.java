// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class a6_2 {
    public a6_2(Context context, String adUnitId, Object request, sa0 callback) {
    }

    public void a() {
    }
}
