package com.e1c.mobile.recogn;

import adcallbacks.FullScreenHandler;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Listener of the kind type for target. Type 5 (target the FullScreenHandler of one show of a rewarded ad): hears
 * the reward of that show and hands it, as "amount type", to that handler, which reports it when the ad closes.
 */
public final class EarnedRewardListener implements OnUserEarnedRewardListener {
    public final int type;
    public final Object target;

    public EarnedRewardListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onReward(String rewardType, int amount) {
        ((FullScreenHandler) target).reward = amount + " " + rewardType;
    }
}
