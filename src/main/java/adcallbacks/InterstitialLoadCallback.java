package adcallbacks;

import com.e1c.mobile.ads.google.AdvertisingManagerImpl;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.internal.ads.km;

/**
 * Interstitial load callback: keeps the loaded ad, tells native code how the load ended and shows the ad when a
 * show was asked for during the load.
 */
public class InterstitialLoadCallback extends AdLoadCallback {
    /** Ad unit statuses beside 1 (requested, sent by the manager): loaded, and load failed. */
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;

    public final AdvertisingManagerImpl manager;

    public InterstitialLoadCallback(AdvertisingManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(Object ad) {
        manager.fullscreenInterstitial = (km) ad;
        manager.fullscreen_requested = false;
        AdvertisingManagerImpl.NativeOnAdUnitChangedStatus(manager.nativeHandle, manager.fullscreenAdUnitId, STATUS_LOADED);
        if (manager.fullscreen_pending) {
            manager.showFullscreenBanner();
        }
    }

    @Override
    public void onAdFailedToLoad(int code) {
        manager.fullscreen_requested = false;
        manager.fullscreen_pending = false;
        AdvertisingManagerImpl.NativeOnAdUnitChangedStatus(manager.nativeHandle, manager.fullscreenAdUnitId, STATUS_FAILED);
    }
}
