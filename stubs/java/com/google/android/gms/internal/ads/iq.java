// Stand-in for a Mobile Ads SDK load request (renamed); a plain stand-in that loads nothing.
package com.google.android.gms.internal.ads;

public class iq {
    public iq(int kind, android.content.Context context, Object request) {
    }

    public void o(v3.a_2 callback) {
    }
}
