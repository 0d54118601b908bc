package com.e1c.mobile;

import android.content.Context;
import android.view.OrientationEventListener;

/** Follows how the device is held while the capture screen stays in portrait, and turns the screen's views. */
public class DeviceOrientationListener extends OrientationEventListener {
    public final CaptureActivity act;

    public DeviceOrientationListener(Context context, CaptureActivity act) {
        super(context);
        this.act = act;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // The device angle (clockwise) rounded to a quarter turn, in the sense of Display rotation.
        int degrees = (360 - (orientation + 45) / 90 * 90) % 360;
        if (degrees != CaptureActivity.rotationDegrees) {
            int old = CaptureActivity.rotationDegrees;
            CaptureActivity.rotationDegrees = degrees;
            act.rotateViews(old, degrees);
        }
    }
}
