package com.e1c.mobile.videocalls;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.bh;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.kw;
import com.google.android.gms.internal.ads.pg;
import com.google.android.gms.internal.ads.t61;

/**
 * The no-argument constructor starts at level 1, while the int one leaves level at 0; enabled is
 * false either way.
 */
public final class StatsConfigWriter implements cf {
    public int level;
    public boolean enabled;

    public StatsConfigWriter() {
        level = 1;
        enabled = false;
    }

    @Override
    public void h(ah dst) {
        int i = kw.m0;
        t61 v = pg.w();
        boolean c = ((pg)v.l).x();
        boolean z = enabled;
        // enabled is written only when it differs from the current value. level is always written
        // before the result goes into dst.
        if (c != z) {
            v.d();
            pg.y((pg)v.l, z);
        }
        int l = level;
        v.d();
        pg.z((pg)v.l, l);
        pg pgg = (pg) v.b();
        dst.d();
        bh.C((bh)dst.l, pgg);
    }

    public StatsConfigWriter(int i) {}
}
