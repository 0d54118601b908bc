// Stand-in for the ads SDK's ad load callback (the SDK is not served): onAdLoaded gets the loaded ad, onAdFailedToLoad a load error code.
package com.google.android.gms.ads;

public abstract class AdLoadCallback {
    public void onAdFailedToLoad(int code) {
    }

    public void onAdLoaded(Object ad) {
    }
}
