/*
 * Holds a level, starting at 1, and an enabled flag, starting false. h copies both into a freshly
 * built value and passes the result into its argument.
 */
package com.e1c.mobile.videocalls;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.bh;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.kw;
import com.google.android.gms.internal.ads.pg;
import com.google.android.gms.internal.ads.t61;

public final class StatsConfigWriter implements cf {
    public int level;
    public boolean enabled;

    public StatsConfigWriter() {
        level = 1;
        enabled = false;
    }

    @Override
    public void h(ah dst) {
        int flag = kw.m0;
        t61 builder = pg.w();
        boolean current = ((pg)builder.l).x();
        // The flag is written only when it differs from the builder's current value, while level
        // is written on every call.
        if (current != enabled) {
            builder.d();
            pg.y((pg)builder.l, enabled);
        }
        builder.d();
        pg.z((pg)builder.l, level);
        pg message = (pg) builder.b();
        dst.d();
        bh.C((bh)dst.l, message);
    }

    /**
     * The int is ignored, and the fields keep Java defaults: level 0 and enabled false, unlike the
     * no-argument constructor's level 1.
     */
    public StatsConfigWriter(int i) {}
}
