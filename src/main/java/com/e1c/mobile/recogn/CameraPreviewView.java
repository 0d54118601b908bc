package com.e1c.mobile.recogn;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview surface. The camera is opened (or its preview started) once the surface
 * exists, so the preview runs whenever the camera screen shows. It keeps the preview's aspect ratio.
 */
public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    public final CameraController controller;
    public boolean surfaceReady;

    public CameraPreviewView(CameraController controller, Context context) {
        super(context);
        this.controller = controller;
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        CaptureActivity activity = controller.activity;
        int previewWidth = activity.previewWidth;
        int previewHeight = activity.previewHeight;
        if (previewWidth > 0 && previewHeight > 0 && width > 0 && height > 0) {
            // The sensor's frames are landscape; display rotations 0 and 2 show them upright.
            if ((activity.displayRotation & 1) == 0) {
                int swap = previewWidth;
                previewWidth = previewHeight;
                previewHeight = swap;
            }
            if (width * previewHeight > height * previewWidth) {
                width = height * previewWidth / previewHeight;
            } else {
                height = width * previewHeight / previewWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        CaptureActivity activity = controller.activity;
        controller.open(activity.displayRotation, this);
        // The torch button goes with the camera screen's other views, so a camera opened on a
        // return to that screen brings it back.
        if (controller.hasFlash()) {
            activity.addLightButton();
            controller.setTorch(activity.lightOn);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
