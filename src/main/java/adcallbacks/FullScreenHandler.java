package adcallbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.e1c.mobile.ads.google.AdvertisingManagerImpl;

/**
 * Full-screen callback of a shown ad, type 0 interstitial or 1 rewarded: when the ad is dismissed or cannot be
 * shown, the used ad is dropped and native code is told the ad unit closed, with the reward earned if any.
 */
public class FullScreenHandler extends FullScreenContentCallback {
    /** Close statuses: dismissed after showing, and failed to show. */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_FAILED_TO_SHOW = 1;

    public final AdvertisingManagerImpl manager;
    public final int type;
    /** The reward earned while the ad showed, set by the reward listener; null when none. */
    public String reward;

    public FullScreenHandler(AdvertisingManagerImpl manager, int type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void onAdDismissed() {
        close(STATUS_CLOSED);
    }

    @Override
    public void onAdFailedToShow(int code) {
        close(STATUS_FAILED_TO_SHOW);
    }

    private void close(int status) {
        String id;
        if (type == 0) {
            manager.fullscreenInterstitial = null;
            id = manager.fullscreenAdUnitId;
        } else {
            manager.rewardedVideo = null;
            id = manager.rewardedAdUnitId;
        }
        AdvertisingManagerImpl.NativeOnAdUnitClosed(manager.nativeHandle, id, status, reward);
    }
}
