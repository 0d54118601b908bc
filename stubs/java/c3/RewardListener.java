// Stand-in for the ads SDK's reward listener (the SDK is not served): told the reward a rewarded ad gave.
package c3;

public interface RewardListener {
    void onReward(String type, int amount);
}
