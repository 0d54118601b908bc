// Stand-in for the ads SDK's feature flags (the SDK is not served). The flags hold their values; all are off, so
// the SDK starts on the calling thread. Reader reads a flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class mh {
    public static final Boolean hb = Boolean.FALSE;
    public static final Boolean ib = Boolean.FALSE;
    public static final Boolean yb = Boolean.FALSE;

    /** Loads the flags for the context; the stand-in's are fixed. */
    public static void a(Context context) {
    }

    public static class Reader {
        public Object a(Object flag) {
            return flag;
        }
    }
}
