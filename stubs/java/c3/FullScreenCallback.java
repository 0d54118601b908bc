// Stand-in for the ads SDK's full-screen content callback (the SDK is not served): told when a shown
// interstitial or rewarded ad is dismissed or cannot be shown.
package c3;

public abstract class FullScreenCallback {
    public void onAdShowed() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(int code) {
    }
}
