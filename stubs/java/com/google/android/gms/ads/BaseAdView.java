// Stand-in for the ads SDK's banner view (the SDK is not served), served by a test ad service: a load on the
// main thread fails without an ad unit id and otherwise shows a plain placeholder ad and reports it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.d9;

import i3.AdManager;

public class BaseAdView extends ViewGroup {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_INVALID_REQUEST = 1;

    public final d9 k = new d9();
    private final AdManager manager = new AdManager();
    private AdSize size = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
        k.i = manager;
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; the result reaches the listener set when it arrives. */
    public void loadAd(AdRequest request) {
        manager.loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            manager.loading = false;
            if (destroyed || listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            View ad = new View(getContext());
            ad.setBackgroundColor(Color.rgb(255, 193, 7));
            addView(ad);
            listener.onAdLoaded();
        });
    }

    /** Destroys the view: its ad is removed and a load still running reports nothing. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (size.width * density);
        int height = (int) (size.height * density);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
