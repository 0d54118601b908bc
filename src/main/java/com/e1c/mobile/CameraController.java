package com.e1c.mobile;

import android.media.MediaRecorder;
import android.widget.FrameLayout;

/** The camera behind CaptureActivity: CameraNewImpl (Camera2) or CameraOldImpl (android.hardware.Camera). */
public interface CameraController {
    /** Adds the preview to root; once it is live the controller calls act.setupControls(true). */
    void init(CaptureActivity act, FrameLayout root, int cameraType, int mode, int quality, int width, int height,
              boolean monochrome, int flashMode, String photostamp, boolean autoRotate);

    boolean hasFlash();

    boolean isReady();

    /** Clears act.previewActive and posts the review (TaskRunnable kind 0) with the shot. */
    void takePicture();

    void onPause();

    void onResume();

    void prepareRecorder(MediaRecorder recorder) throws Exception;

    /** Starts the recorder, sets act.isRecording, starts act.timer and gives the action button back to act. */
    void startRecording(MediaRecorder recorder);

    void release();

    void switchCamera();

    void setFlashMode(int flashMode);
}
