// Stand-in for the ads SDK's ad load callback (the SDK is not served): b gets the loaded ad, a a load error code.
package com.google.android.gms.ads;

public abstract class AdLoadCallback {
    public void a(int code) {
    }

    public void b(Object ad) {
    }
}
