/*
 * Each frame interpolates linearly from the starting zoom to the target and hands the view a zoom
 * step, then posts itself again until 200 ms have passed.
 */
package com.e1c.mobile.recogn;

/**
 * Animates a double-tap zoom of an image view to targetZoom about a view point, one step per
 * animation frame over 200 ms.
 */
public final class ZoomAnimation implements Runnable {

    public final PolygonImageView view;
    public final float startZoom;
    public final float targetZoom;
    public final float focusX;
    public final float focusY;
    public final boolean stretch;
    /**
     * The clock starts at construction, so any delay before the first run counts toward the 200
     * ms.
     */
    public final long startTime = System.currentTimeMillis();

    public ZoomAnimation(PolygonImageView view, float targetZoom, float focusX, float focusY, boolean stretch) {
        this.view = view;
        this.startZoom = view.currentZoom;
        this.targetZoom = targetZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.stretch = stretch;
        PolygonImageView.setState(view, 3);
    }

    @Override
    public void run() {
        // t is clamped to 1, so a late frame lands exactly on targetZoom; at 100 ms, zooming 1 to
        // 3 gives 2.
        float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
        float zoom = startZoom + (targetZoom - startZoom) * t;
        // The ratio to currentZoom is passed, not the absolute zoom: wanted 2 at current 1.5 gives
        // about 1.33.
        view.zoom(zoom / view.currentZoom, focusX, focusY);
        if (t < 1f) {
            view.postOnAnimation(this);
        } else {
            PolygonImageView.setState(view, 0);
        }
    }
}
