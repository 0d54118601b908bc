package com.e1c.mobile;

import android.util.Size;

/** What the camera hands to the review with a shot. */
public final class CaptureResult {
    public Size previewSize;
    public float aspectRatio;
    public boolean mirrored;
}
