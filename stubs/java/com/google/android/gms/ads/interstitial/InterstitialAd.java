// Stand-in for the ads SDK's InterstitialAd (the SDK is not served): only its static load, which makes the ad (km).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.internal.ads.km;

public class InterstitialAd {
    /** Loads an interstitial for the ad unit. */
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback callback) {
        new km(context, adUnitId).c(request.a, callback);
    }
}
