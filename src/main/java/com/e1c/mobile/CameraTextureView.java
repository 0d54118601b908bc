package com.e1c.mobile;

import android.content.Context;
import android.view.TextureView;

/** The surface of the camera preview and of the video review. */
public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context) {
        super(context);
    }
}
