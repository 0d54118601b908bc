package com.e1c.mobile.recogn;

import android.view.View;

/**
 * Hides a transient view on the UI thread. Code 0 (a new series shot is saved): the image overlay
 * of the counter. Code 1 (the toast's time is up): fades the toast out, then removes it.
 */
public final class HideRunnable implements Runnable {

    public final CaptureActivity activity;
    public final int code;

    public HideRunnable(CaptureActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        final CaptureActivity activity = this.activity;
        if (code == 0) {
            if (activity.imageOverlayView != null && activity.countLayout != null) {
                activity.countLayout.removeView(activity.imageOverlayView);
                activity.imageOverlayView = null;
            }
            return;
        }
        final View toast = activity.toastView;
        if (toast != null) {
            toast.animate().alpha(0f).setDuration(activity.shortAnimTime).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (activity.toastView == toast) {
                        activity.removeToast();
                    }
                }
            });
        }
    }
}
