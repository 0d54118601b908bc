/*
 * Runs CaptureActivity's camera on the legacy android.hardware.Camera API. Opening is synchronous
 * in onResume, which also sets the orientation, picture size and flash. The preview starts when
 * both the camera and the surface texture exist, whichever comes second. A shot arrives as JPEG
 * bytes in onPictureTaken and goes to the review on the UI thread. Recording hands the unlocked
 * camera itself to the MediaRecorder.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Size;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/** CameraController on android.hardware.Camera. Camera types are Camera.CameraInfo facings (-1: the first camera). */
public class CameraOldImpl implements CameraController, TextureView.SurfaceTextureListener, Camera.PictureCallback {
    public CaptureActivity act;
    public FrameLayout root;
    public CaptureContainer container;
    public CameraTextureView view;
    public SurfaceTexture texture;
    public Camera camera;
    public Camera.Size previewSize;
    public int cameraId;
    public int mode, quality, width, height, flashMode;
    public boolean front, ready;

    public CameraOldImpl() {
    }

    /**
     * A negative type returns index 0 when any camera exists. Otherwise the type is compared with
     * CameraInfo.facing (0 back, 1 front). The result is -1 when nothing matches.
     */
    static int findCamera(int type) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (type < 0 || info.facing == type) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isSpecificDeviceCameraSupported(int type) {
        return findCamera(type) >= 0;
    }

    public static boolean hasSeveralCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** The picture sizes of the camera of that type, as width, height pairs. */
    public static int[] getSupportedCameraResolutions(int type) {
        // The camera is opened only to read its parameters and is released in finally, even when
        // reading fails.
        Camera camera = Camera.open(findCamera(type));
        try {
            List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
            int[] result = new int[sizes.size() * 2];
            for (int i = 0; i < sizes.size(); i++) {
                result[2 * i] = sizes.get(i).width;
                result[2 * i + 1] = sizes.get(i).height;
            }
            return result;
        } finally {
            camera.release();
        }
    }

    /**
     * Same rule as in CameraNewImpl: the nearest pixel count wins, and the earlier size wins a
     * tie.
     */
    static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public void init(CaptureActivity act, FrameLayout root, int cameraType, int mode, int quality, int width, int height,
                     boolean monochrome, int flashMode, String photostamp, boolean autoRotate) {
        this.act = act;
        this.root = root;
        this.mode = mode;
        this.quality = quality;
        this.width = width;
        this.height = height;
        this.flashMode = flashMode;
        cameraId = findCamera(cameraType);
        container = new CaptureContainer(act);
        view = new CameraTextureView(act);
        view.setSurfaceTextureListener(this);
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onResume() {
        if (container.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            root.addView(container, 0, params);
        }
        // An already open camera is kept.
        if (camera != null) {
            return;
        }
        if (cameraId < 0) {
            act.finishWithError("The camera cannot be opened: there is no camera of that type");
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            act.finishWithError("The camera cannot be opened: " + e.getMessage());
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // the screen stays in portrait
        camera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        // A requested picture size applies in photo mode (mode 0) only.
        if (mode == 0 && width > 0 && height > 0) {
            Camera.Size picture = closest(parameters.getSupportedPictureSizes(), width, height);
            parameters.setPictureSize(picture.width, picture.height);
        }
        // The preview keeps the camera's current size rather than one matched to the picture.
        previewSize = parameters.getPreviewSize();
        camera.setParameters(parameters);
        // Runs after setParameters because applyFlashMode reads the parameters afresh and would
        // otherwise drop the picture size.
        applyFlashMode();
        // An orientation of 90 with a 640x480 preview gives 480 / 640 = 0.75.
        container.aspectRatio = info.orientation % 180 == 0 ? (float) previewSize.width / previewSize.height
                : (float) previewSize.height / previewSize.width;
        container.requestLayout();
        // Without a texture yet, onSurfaceTextureAvailable starts the preview later.
        if (texture != null) {
            startPreview();
        }
    }

    void startPreview() {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            act.finishWithError(e.getMessage());
            return;
        }
        camera.startPreview();
        ready = true;
        act.setupControls(true);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        texture = surface;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        texture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPause() {
        ready = false;
        if (camera != null) {
            // The preview is stopped before the camera is released. Clearing the field makes the
            // next onResume open the camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void release() {
        onPause();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean hasFlash() {
        // The flash counts as present only when the camera supports FLASH_MODE_ON. With no open
        // camera the answer is false.
        List<String> modes = camera == null ? null : camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    @Override
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    void applyFlashMode() {
        // Flash is set only in photo mode and only when the camera has a flash. Modes 0, 1 and 2
        // map to off, on and auto.
        if (mode == 0 && hasFlash()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode == 0 ? Camera.Parameters.FLASH_MODE_OFF
                    : flashMode == 1 ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void switchCamera() {
        onPause();
        // Moves to the next index and wraps around: with two cameras, 1 becomes 0. An id of -1
        // becomes 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        onResume();
    }

    @Override
    public void takePicture() {
        ready = false;
        act.previewActive = false;
        // Only the JPEG callback is given, so onPictureTaken receives the encoded picture.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            act.finishWithError("The camera gave no picture");
            return;
        }
        CaptureResult result = new CaptureResult();
        // The legacy size is converted to android.util.Size, the type CaptureResult holds for both
        // implementations.
        result.previewSize = new Size(previewSize.width, previewSize.height);
        result.aspectRatio = container.aspectRatio;
        result.mirrored = front;
        act.runOnUiThread(new TaskRunnable(act, bitmap, result, data, 0));
    }

    @Override
    public void prepareRecorder(MediaRecorder recorder) throws Exception {
        // The camera must be unlocked before MediaRecorder can take it over with setCamera.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Quality maps to a profile: 0 or less is low, 1 is 480p and more is high. When the camera
        // lacks that profile, the format, preview size and encoders are set one by one.
        int profile = quality <= 0 ? CamcorderProfile.QUALITY_LOW : quality == 1 ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH;
        if (CamcorderProfile.hasProfile(cameraId, profile)) {
            recorder.setProfile(CamcorderProfile.get(cameraId, profile));
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(previewSize.width, previewSize.height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setOrientationHint((360 - CaptureActivity.getCameraRotation(front)) % 360);
    }

    @Override
    public void startRecording(MediaRecorder recorder) {
        // Unlike CameraNewImpl, no new session is needed, because the recorder already owns the
        // camera from prepareRecorder.
        recorder.start();
        act.isRecording = true;
        act.timer.setBase(SystemClock.elapsedRealtime());
        act.timer.start();
        act.actionButton.setOnClickListener(act);
    }
}
