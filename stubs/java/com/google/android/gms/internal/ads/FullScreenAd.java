// Stand-in for what the ads SDK's interstitial and rewarded ads share (the SDK is not served), served by a test
// ad service: a load on the main thread fails without an ad unit id and otherwise loads; a loaded ad shows once,
// at once dismissed, and a second show fails.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class FullScreenAd {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** Error code of a show of an ad already shown. */
    public static final int ERROR_ALREADY_SHOWN = 2;

    protected final Context context;
    protected final String adUnitId;
    private boolean shown;

    protected FullScreenAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Loads the ad for the request; the callback hears of the result on the main thread. */
    public void c(Object request, AdLoadCallback callback) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(ERROR_INVALID_REQUEST);
            } else {
                callback.onAdLoaded(this);
            }
        });
    }

    /** Shows the ad over the activity: the callback hears it shown, then (after onShown) dismissed. */
    protected void show(Activity activity, FullScreenContentCallback callback, Runnable onShown) {
        boolean again = shown;
        shown = true;
        post(() -> {
            if (callback == null) {
                return;
            }
            if (again) {
                callback.onAdFailedToShow(ERROR_ALREADY_SHOWN);
                return;
            }
            callback.onAdShowed();
            onShown.run();
            callback.onAdDismissed();
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
