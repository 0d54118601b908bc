// Stand-in for the ads SDK's interstitial ad as InterstitialAd.load makes it (the SDK is not served), on the test
// ad service of FullScreenAd. c is its ad manager, which keeps the full-screen callback.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import i3.AdManager;
import i3.l0_2;

public class km extends FullScreenAd {
    public l0_2 c = new AdManager();

    public km(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /** Shows the interstitial. */
    public void b(Activity activity) {
        AdManager manager = (AdManager) c;
        show(activity, manager.callback == null ? null : manager.callback.k, () -> { });
    }
}
