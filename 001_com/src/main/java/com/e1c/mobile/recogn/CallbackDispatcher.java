package com.e1c.mobile.recogn;

import adcallbacks.FullScreenHandler;

import c3.RewardListener;

import com.e1c.mobile.ads.google.AdvertisingManagerImpl;

/**
 * Listener of the kind type for target. Type 5 (target an AdvertisingManagerImpl): hears the reward of the
 * rewarded ad being shown and hands it, as "amount type", to the ad's full-screen handler, which reports it when
 * the ad closes.
 */
public final class CallbackDispatcher implements RewardListener {
    public final int type;
    public final Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onReward(String rewardType, int amount) {
        AdvertisingManagerImpl manager = (AdvertisingManagerImpl) target;
        ((FullScreenHandler) manager.rewardedVideo.c.k).reward = amount + " " + rewardType;
    }
}
