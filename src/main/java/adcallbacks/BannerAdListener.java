package adcallbacks;

import com.google.android.gms.ads.AdListener;

import com.e1c.mobile.ads.google.AdvertisingManagerImpl;

/** Banner listener bound to a native handle: tells native code the banner loaded or failed (statuses as in InterstitialLoadCallback). */
public class BannerAdListener extends AdListener {
    public final long handle;

    public BannerAdListener(long handle) {
        this.handle = handle;
    }

    @Override
    public void onAdLoaded() {
        AdvertisingManagerImpl.NativeOnAdViewStatusChanged(handle, InterstitialLoadCallback.STATUS_LOADED);
    }

    @Override
    public void onAdFailedToLoad(int code) {
        AdvertisingManagerImpl.NativeOnAdViewStatusChanged(handle, InterstitialLoadCallback.STATUS_FAILED);
    }
}
