package adcallbacks;

import com.e1c.mobile.ads.google.AdvertisingManagerImpl;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Rewarded ad load callback: keeps the loaded ad, tells native code how the load ended (statuses as in InterstitialLoadCallback)
 * and shows the ad when a show was asked for during the load.
 */
public class RewardedLoadCallback extends AdLoadCallback {
    public final AdvertisingManagerImpl manager;

    public RewardedLoadCallback(AdvertisingManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(Object ad) {
        manager.rewardedVideo = (RewardedAd) ad;
        manager.rewarded_requested = false;
        AdvertisingManagerImpl.NativeOnAdUnitChangedStatus(manager.nativeHandle, manager.rewardedAdUnitId, InterstitialLoadCallback.STATUS_LOADED);
        if (manager.rewarded_pending) {
            manager.showRewardedVideo();
        }
    }

    @Override
    public void onAdFailedToLoad(int code) {
        manager.rewarded_requested = false;
        manager.rewarded_pending = false;
        AdvertisingManagerImpl.NativeOnAdUnitChangedStatus(manager.nativeHandle, manager.rewardedAdUnitId, InterstitialLoadCallback.STATUS_FAILED);
    }
}
