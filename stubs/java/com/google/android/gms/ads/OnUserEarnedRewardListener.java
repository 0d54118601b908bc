// Stand-in for the ads SDK's reward listener (the SDK is not served): told the reward a rewarded ad gave.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onReward(String type, int amount);
}
