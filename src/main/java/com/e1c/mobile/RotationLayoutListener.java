/*
 * On each global layout in multi-window mode, rotates the root layout by an angle chosen from the
 * display's current rotation. It acts only when the orientation value differs from the last one
 * stored.
 */
package com.e1c.mobile;

import android.app.Activity;
import android.view.ViewTreeObserver;

public final class RotationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CaptureActivity act;

    public RotationLayoutListener(CaptureActivity act) {
        this.act = act;
    }

    @Override
    public final void onGlobalLayout() {
        if (act.isInMultiWindowMode()) {
            boolean initialized = Utils.initialized;
            Activity activity = App.sActivity;
            int orientation = Utils.toScreenOrientation(activity.getWindowManager().getDefaultDisplay().getRotation());
            // Orientation 0 gives -90°, 1 gives 0°, 8 gives -270° and 9 gives -180°. Any other
            // value leaves the rotation as it is, but it is still stored in lastRotation, so it is
            // not handled again until it changes.
            if (act.lastRotation != orientation) {
                if (orientation != 0) {
                    if (orientation != 1) {
                        if (orientation != 8) {
                            if (orientation == 9) {
                                act.rootLayout.setRotation(-180.0f);
                            }
                        } else {
                            act.rootLayout.setRotation(-270.0f);
                        }
                    } else {
                        act.rootLayout.setRotation(0.0f);
                    }
                } else {
                    act.rootLayout.setRotation(-90.0f);
                }
                act.lastRotation = orientation;
            }
        }
    }
}
