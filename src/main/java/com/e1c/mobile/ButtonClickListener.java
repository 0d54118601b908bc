/*
 * Routes a tap on one of CaptureActivity's controls to the activity or its camera controller.
 */
package com.e1c.mobile;

import android.view.View;

import androidx.core.content.ContextCompat;
import ua.com.tracktor.qtee.R;

/** Kind 0: a tap on the video review plays or pauses; 1: switches the camera; 2: steps the flash off, on, auto. */
public class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final CaptureActivity act;

    public ButtonClickListener(int kind, CaptureActivity act) {
        this.kind = kind;
        this.act = act;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Passes playButton as the view, so a tap anywhere on the review does what the
                // play button does.
                act.onClick(act.playButton);
                break;
            case 1:
                act.cameraImpl.switchCamera();
                break;
            // Any kind other than 0 or 1 is the flash button. The mode cycles 0, 1, 2, 0 (off, on,
            // auto), and the icon and the controller are updated to match.
            default:
                act.flashMode = (act.flashMode + 1) % 3;
                act.flashButton.setImageDrawable(ContextCompat.getDrawable(act, act.flashMode == 0 ? R.drawable.camera_flash_off_btn
                        : act.flashMode == 1 ? R.drawable.camera_flash_on_btn : R.drawable.camera_flash_auto_btn));
                act.cameraImpl.setFlashMode(act.flashMode);
                break;
        }
    }
}
