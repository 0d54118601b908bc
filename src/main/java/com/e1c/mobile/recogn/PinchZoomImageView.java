package com.e1c.mobile.recogn;

import android.content.Context;

/** The zoom-only image view: a PolygonImageView that never gets a contour. */
public class PinchZoomImageView extends PolygonImageView {

    public PinchZoomImageView(Context context) {
        super(context);
    }
}
