// Stand-in for the ads SDK's start status listener (the SDK is not served): a kind and the object it serves.
package com.google.android.gms.internal.ads;

public class ja0 {
    public final int kind;
    public final Object target;

    public ja0(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
