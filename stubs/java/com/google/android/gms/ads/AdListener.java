// Stand-in for the ads SDK's banner listener base (the SDK is not served). Hears the banner's load results.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The banner loaded an ad. */
    public void onAdLoaded() {
    }

    /** The banner's load failed with the given error code. */
    public void onAdFailedToLoad(int code) {
    }
}
