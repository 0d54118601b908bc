// Stand-in for the ads SDK's full-screen content callback (the SDK is not served): told when a shown
// interstitial or rewarded ad is dismissed or cannot be shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowed() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(int code) {
    }
}
