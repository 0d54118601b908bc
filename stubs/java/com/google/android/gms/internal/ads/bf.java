// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import java.io.InputStream;

public class bf {
    public bf(InputStream stream, boolean compressed, boolean fromCache, long length, boolean complete) {
    }
}
