/* Stand-in for an ads-SDK internal: the builder of a pg message; l is the message, b() builds it. */
package com.google.android.gms.internal.ads;

public class t61 {
    public Object l;

    public t61(Object l) {
        this.l = l;
    }

    public void d() {
    }

    public Object b() {
        return l;
    }
}
