package com.google.zxing.client.android.oldcamera;

/**
 * Marks the camera side of the barcode scanning screen (CameraManager); nothing calls through it.
 */
public interface CameraStateListener {
}
