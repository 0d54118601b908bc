package com.e1c.mobile.recogn;

import android.hardware.Camera;

import java.util.List;

/**
 * The scanner's camera: opens it for the preview surface, hands preview frames to the recogniser
 * one at a time (processPreview; its answer clears processingFrame), focuses, takes the shot into
 * savePhotoBytes, and switches the torch.
 */
public final class CameraController implements Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.PictureCallback {

    /** The last page id handed out; page ids are unique and never 0, the placeholder's id. */
    public static int lastPageId;

    public final CaptureActivity activity;
    public Camera camera;
    public Camera.Parameters parameters;
    public boolean processingFrame;
    public boolean capturing;
    public boolean focusing;
    public int frameIndex;

    public CameraController(CaptureActivity activity) {
        this.activity = activity;
    }

    /** Preview frames in NV21, which the recogniser reads, and continuous focus where there is one. */
    public static void configureParameters(Camera.Parameters parameters) {
        parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Opens the camera if it is not open, and starts its preview on view once view's surface
     * exists (CameraPreviewView calls this again when it does).
     */
    public void open(int displayRotation, CameraPreviewView view) {
        try {
            if (camera == null) {
                camera = Camera.open();
                if (camera == null) {
                    return;
                }
                parameters = camera.getParameters();
                configureParameters(parameters);
                camera.setParameters(parameters);
                Camera.Size size = parameters.getPreviewSize();
                activity.previewWidth = size.width;
                activity.previewHeight = size.height;
                camera.setDisplayOrientation((450 - displayRotation * 90) % 360);
                processingFrame = false;
                if (view != null) {
                    view.requestLayout();
                }
            }
            if (view != null && view.surfaceReady) {
                camera.setPreviewDisplay(view.getHolder());
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasFlash() {
        if (parameters == null) {
            return false;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void setTorch(boolean on) {
        if (camera != null && hasFlash()) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /** Focuses; with shot, then takes the picture. Ignored while a focus or shot is under way. */
    public void capture(boolean shot) {
        if (camera == null || focusing || capturing) {
            return;
        }
        focusing = true;
        capturing = shot;
        camera.autoFocus(this);
    }

    @Override
    public void onAutoFocus(boolean success, Camera cam) {
        focusing = false;
        if (capturing && camera != null) {
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        CaptureActivity activity = this.activity;
        if (activity.currentItem == null) {
            GalleryAdapter pages = activity.pageList;
            activity.currentItem = new Gallery.Item(++lastPageId, pages.folder, false, activity.rotateIndex);
            pages.items.add(activity.currentItem);
            pages.notifyItemInserted(pages.items.size() - 1);
        }
        activity.busy = true;
        capturing = false;
        activity.savePhotoBytes(data);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!processingFrame && activity.screenState == 1) {
            processingFrame = true;
            CaptureActivity.processPreview(activity.nativeObject, data, activity.displayRotation, frameIndex++);
        }
    }
}
