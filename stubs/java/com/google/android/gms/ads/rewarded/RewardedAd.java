// Stand-in for the ads SDK's rewarded ad (the SDK is not served), on the test ad service of FullScreenAd. c.k is
// the full-screen callback. The test service's reward is REWARD_AMOUNT of REWARD_TYPE.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.internal.ads.FullScreenAd;

import i3.t_2;

public class RewardedAd extends FullScreenAd {
    public static final String REWARD_TYPE = "reward";
    public static final int REWARD_AMOUNT = 1;

    public final t_2 c = new t_2(null);

    public RewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /** Loads a rewarded ad for the ad unit. */
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback callback) {
        new RewardedAd(context, adUnitId).c(request.a, callback);
    }

    /** Shows the rewarded ad; the listener gets the reward before the ad is dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, c.k, () -> listener.onReward(REWARD_TYPE, REWARD_AMOUNT));
    }
}
