/*
 * Runs CaptureActivity's camera on Camera2. init picks the camera id and builds a CaptureContainer
 * holding a texture view. onResume attaches the container, chooses the picture and preview sizes
 * and opens the camera asynchronously. The preview starts once both the device (onOpened) and the
 * surface texture (onSurfaceTextureAvailable) exist, whichever arrives second. A still shot is
 * captured into the JPEG ImageReader and handed from onImageAvailable to the UI thread. Recording
 * rebuilds the capture session with the recorder's surface in place of the reader's, and recording
 * starts when that session is configured.
 */
package com.e1c.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CameraController on Camera2. Camera types: 0 the back camera, 1 the front one, -1 the first camera. */
public class CameraNewImpl extends CameraDevice.StateCallback implements CameraController, TextureView.SurfaceTextureListener,
        ImageReader.OnImageAvailableListener {
    public CaptureActivity act;
    public FrameLayout root;
    public CaptureContainer container;
    public CameraTextureView view;
    public SurfaceTexture texture;
    public CameraManager manager;
    public CameraCharacteristics characteristics;
    public CameraDevice device;
    public CameraCaptureSession session;
    public ImageReader reader;
    public Size previewSize;
    /**
     * Camera, session and image callbacks are all posted to the main looper, so they share these
     * fields with the UI code on one thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String cameraId;
    public int mode, quality, width, height, flashMode;
    /**
     * opening is true from openCamera until onOpened, onDisconnected or a failed open, so a second
     * onResume meanwhile does not open the camera twice.
     */
    public boolean front, ready, opening;

    public CameraNewImpl() {
    }

    /**
     * Depends on App.sActivity, so it needs the main activity to have been created.
     */
    static CameraManager manager() {
        return (CameraManager) App.sActivity.getSystemService(Context.CAMERA_SERVICE);
    }

    /** True when every camera does more than the legacy level. */
    public static boolean isCamera2ApiSupported() throws CameraAccessException {
        CameraManager manager = manager();
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // A missing level counts as legacy, and a single legacy camera is enough to return
            // false.
            if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                return false;
            }
        }
        // A device with no cameras at all also gives false.
        return ids.length > 0;
    }

    /**
     * A negative type returns the first id. Otherwise type 1 matches a front lens and type 0 a
     * back lens. Any other type is compared with -1, which no facing equals, so the result is
     * null.
     */
    static String findCamera(CameraManager manager, int type) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (type < 0 || facing != null && facing == (type == 1 ? CameraCharacteristics.LENS_FACING_FRONT
                    : type == 0 ? CameraCharacteristics.LENS_FACING_BACK : -1)) {
                return id;
            }
        }
        return null;
    }

    public static boolean isSpecificDeviceCameraSupported(int type) throws CameraAccessException {
        return findCamera(manager(), type) != null;
    }

    public static boolean hasSeveralCameras() throws CameraAccessException {
        return manager().getCameraIdList().length > 1;
    }

    /** The JPEG sizes of the camera of that type, as width, height pairs. */
    public static int[] getSupportedCameraResolutions(int type) throws CameraAccessException {
        CameraManager manager = manager();
        Size[] sizes = manager.getCameraCharacteristics(findCamera(manager, type))
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
        // Widths and heights are interleaved: sizes 4000x3000 and 1920x1080 give [4000, 3000,
        // 1920, 1080].
        int[] result = new int[sizes.length * 2];
        for (int i = 0; i < sizes.length; i++) {
            result[2 * i] = sizes[i].getWidth();
            result[2 * i + 1] = sizes[i].getHeight();
        }
        return result;
    }

    /**
     * Picks the size whose pixel count is nearest to the requested one, ignoring aspect ratio, and
     * keeps the earlier size on a tie. For a 1280x720 request (921600 pixels), 1024x768 (differs
     * by 135168) beats 1920x1080 (differs by 1152000).
     */
    static Size closest(Size[] sizes, int width, int height) {
        Size best = sizes[0];
        for (Size size : sizes) {
            if (Math.abs(size.getWidth() * size.getHeight() - width * height) < Math.abs(best.getWidth() * best.getHeight() - width * height)) {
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
        manager = manager();
        try {
            cameraId = findCamera(manager, cameraType);
        } catch (CameraAccessException e) {
            cameraId = null;
        }
        container = new CaptureContainer(act);
        view = new CameraTextureView(act);
        view.setSurfaceTextureListener(this);
        // -1 is MATCH_PARENT, so the texture view fills the container.
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onResume() {
        // onResume runs on every resume, but the container is added only once. Index 0 places it
        // beneath the activity's other views in root.
        if (container.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            root.addView(container, 0, params);
        }
        // An open or opening camera is kept as it is.
        if (device != null || opening) {
            return;
        }
        if (cameraId == null) {
            act.finishWithError("The camera cannot be opened: there is no camera of that type");
            return;
        }
        try {
            characteristics = manager.getCameraCharacteristics(cameraId);
            front = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] jpegSizes = map.getOutputSizes(ImageFormat.JPEG);
            // Without a requested size, the first JPEG size listed is used.
            Size picture = width > 0 && height > 0 ? closest(jpegSizes, width, height) : jpegSizes[0];
            // The preview size is matched by area to the picture size.
            previewSize = closest(map.getOutputSizes(SurfaceTexture.class), picture.getWidth(), picture.getHeight());
            // The reader holds one image, so each image must be closed before the next one can
            // arrive.
            reader = ImageReader.newInstance(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, 1);
            reader.setOnImageAvailableListener(this, handler);
            // the sensor is landscape and the screen stays in portrait
            container.aspectRatio = (float) previewSize.getHeight() / previewSize.getWidth();
            container.requestLayout();
            opening = true;
            manager.openCamera(cameraId, this, handler);
        } catch (CameraAccessException | RuntimeException e) {
            opening = false;
            act.finishWithError("The camera cannot be opened: " + e.getMessage());
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        opening = false;
        device = camera;
        // If the texture is not ready yet, startPreview returns at once, and
        // onSurfaceTextureAvailable starts the preview later.
        startPreview(null);
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        // Clearing device and opening lets the next onResume open the camera again.
        camera.close();
        device = null;
        opening = false;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        onDisconnected(camera);
        act.finishWithError("Camera error " + error);
    }

    /** Starts the preview, with the recorder's surface too when one is given (then the recorder starts). */
    void startPreview(final MediaRecorder recorder) {
        // Both the device and the texture must exist, since it is called from each of their
        // callbacks.
        if (device == null || texture == null) {
            return;
        }
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        final Surface surface = new Surface(texture);
        // A session's outputs are fixed when it is created. The reader and the recorder are
        // swapped by closing the old session and creating a new one.
        List<Surface> outputs = new ArrayList<>(Arrays.asList(surface, recorder != null ? recorder.getSurface() : reader.getSurface()));
        try {
            if (session != null) {
                session.close();
            }
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    // If the camera was closed (onPause) before the session was configured, the
                    // session is left unused.
                    if (device == null) {
                        return;
                    }
                    session = configured;
                    try {
                        CaptureRequest.Builder request = device.createCaptureRequest(recorder != null ? CameraDevice.TEMPLATE_RECORD
                                : CameraDevice.TEMPLATE_PREVIEW);
                        // The repeating request targets the preview, and the recorder when
                        // recording. The reader is targeted only by the single capture in
                        // takePicture.
                        request.addTarget(surface);
                        if (recorder != null) {
                            request.addTarget(recorder.getSurface());
                        }
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException e) {
                        act.finishWithError(e.getMessage());
                        return;
                    }
                    // With a recorder, recording starts only now that frames flow to its surface.
                    // Without one, the camera is ready for shots and the controls are enabled.
                    if (recorder != null) {
                        recorder.start();
                        act.isRecording = true;
                        act.timer.setBase(SystemClock.elapsedRealtime());
                        act.timer.start();
                        act.actionButton.setOnClickListener(act);
                    } else {
                        ready = true;
                        act.setupControls(true);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    act.finishWithError("The camera session cannot be configured");
                }
            }, handler);
        } catch (CameraAccessException e) {
            act.finishWithError(e.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        texture = surface;
        startPreview(null);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture. Clearing the field keeps
        // startPreview idle until a new texture arrives.
        texture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPause() {
        // isReady turns false first. Then session, device and reader are closed, and onResume
        // rebuilds all three.
        ready = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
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
        // Before the first onResume there are no characteristics, so the answer is false.
        return characteristics != null && Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    @Override
    public void setFlashMode(int flashMode) {
        // The mode is only stored here and takes effect at the next takePicture.
        this.flashMode = flashMode;
    }

    @Override
    public void switchCamera() {
        try {
            String[] ids = manager.getCameraIdList();
            onPause();
            // Moves to the next id in the list and wraps around: with ids "0" and "1" and the
            // current id "1", (1 + 1) % 2 = 0 gives "0". An id that is not in the list gives index
            // -1 + 1 = 0, the first camera.
            cameraId = ids[(Arrays.asList(ids).indexOf(cameraId) + 1) % ids.length];
            onResume();
        } catch (CameraAccessException e) {
            act.finishWithError(e.getMessage());
        }
    }

    @Override
    public void takePicture() {
        // isReady reports false from this point on.
        ready = false;
        act.previewActive = false;
        try {
            CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(reader.getSurface());
            if (hasFlash()) {
                // Flash mode 0 keeps auto-exposure without flash, 1 fires the flash on every shot,
                // and 2 leaves the flash to auto-exposure.
                request.set(CaptureRequest.CONTROL_AE_MODE, flashMode == 0 ? CaptureRequest.CONTROL_AE_MODE_ON
                        : flashMode == 1 ? CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH : CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }
            session.capture(request.build(), null, handler);
        } catch (CameraAccessException e) {
            act.finishWithError(e.getMessage());
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        byte[] data;
        // try-with-resources closes the Image, which frees the reader's single slot. A JPEG image
        // has one plane holding the encoded bytes.
        try (Image image = imageReader.acquireLatestImage()) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            data = new byte[buffer.remaining()];
            buffer.get(data);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            act.finishWithError("The camera gave no picture");
            return;
        }
        CaptureResult result = new CaptureResult();
        result.previewSize = previewSize;
        result.aspectRatio = container.aspectRatio;
        result.mirrored = front;
        // Both the decoded bitmap and the raw JPEG bytes go to the review task (kind 0) on the UI
        // thread.
        act.runOnUiThread(new TaskRunnable(act, bitmap, result, data, 0));
    }

    @Override
    public void prepareRecorder(MediaRecorder recorder) {
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        recorder.setVideoFrameRate(30);
        // The bit rate is the pixel count times 2, 4 or 8 by quality: a 1920x1080 preview at
        // quality 1 gives 2073600 * 4 = 8294400.
        recorder.setVideoEncodingBitRate(previewSize.getWidth() * previewSize.getHeight() * (quality <= 0 ? 2 : quality == 1 ? 4 : 8));
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The hint undoes the camera rotation: a rotation of 90 gives 270, and 0 stays 0.
        recorder.setOrientationHint((360 - CaptureActivity.getCameraRotation(front)) % 360);
    }

    @Override
    public void startRecording(MediaRecorder recorder) {
        // The recorder is started in the new session's onConfigured, not here.
        startPreview(recorder);
    }
}
