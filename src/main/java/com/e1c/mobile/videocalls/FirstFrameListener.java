/*
 * Passes FrameListener's first-frame callback straight to the held CallController's onFirstFrame,
 * so the controller can react once video shows.
 */
package com.e1c.mobile.videocalls;

import com.e1c.mobile.FrameListener;

public final class FirstFrameListener extends FrameListener {
    public final CallController controller;
    public FirstFrameListener(CallController controller) {
        this.controller = controller;
    }
    @Override
    public final void onFirstFrameAvailable() {
        controller.onFirstFrame();
    }
}
