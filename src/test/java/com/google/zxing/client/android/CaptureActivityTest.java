/*
 * Runs the scanning activity under Robolectric on a simulated camera and checks the whole scan
 * flow. The camera previews, and each frame it hands over is decoded on the decode thread, with
 * the result coming back on the main thread. A QR code finishes the activity with its text and
 * format, an empty frame asks for the next one, and back cancels. Pause and resume reopen the
 * camera. setUp registers one back camera, rotated 90 degrees, before building the activity,
 * because the activity opens the camera during setup.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import ua.com.tracktor.qtee.R;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    ActivityController<CaptureActivity> controller;
    CaptureActivity activity;

    @Before
    public void setUp() {
        // The device: one back camera, its sensor turned 90 degrees as on phones; default 640x480 preview.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
    }

    /** An NV21 640x480 frame, white, with the QR code of text (or nothing) in the middle. */
    static byte[] frame(String text) throws Exception {
        // NV21 is a full-size luma plane followed by chroma at half that size: 640*480*3/2 =
        // 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Filling with 255 makes every luma pixel white. Only the luma plane (the first 640*480
        // bytes) is written after this.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 200; x++)
                    if (code.get(x, y))
                        frame[(140 + y) * 640 + 220 + x] = 0;
        }
        return frame;
    }

    /** The camera hands the requested frame over, and both threads do their part. */
    void deliver(byte[] frame) {
        shadowOf(activity.cameraManager.camera).invokePreviewCallback(frame);
        // The callback hands over one frame and then clears its handler, so no further frame is
        // sent until decoding asks again.
        assertNull(activity.cameraManager.previewCallback.handler);
        // Decoding runs on the decode looper and posts its result to the main looper, so idling
        // the two in this order completes the round trip.
        shadowOf(activity.decodeHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frameWithCodeFinishesWithItsText() throws Exception {
        SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0);
        assertTrue(shadowOf(activity.cameraManager.camera).isPreviewing());
        // The surface gets its size: the preview is fitted and the header put above the scan square.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 470);
        assertEquals(View.VISIBLE, activity.headerContainer.getVisibility());
        assertFalse(activity.cameraManager.getFramingRectInPreview().isEmpty());
        deliver(frame("HELLO-42"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HELLO-42", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT_FORMAT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFrameAsksForTheNext() throws Exception {
        deliver(frame(null));
        assertFalse(activity.isFinishing());
        // After an empty frame, the decode handler re-arms the callback to get the next frame.
        assertSame(activity.decodeHandler, activity.cameraManager.previewCallback.handler);
    }

    @Test
    public void backCancels() {
        activity.onBackPressed();
        // Going through destroy after back still leaves RESULT_CANCELED as the result.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedDriverPreviewsAgain() {
        Camera first = activity.cameraManager.camera;
        shadowOf(first.getParameters()).addSupportedPreviewSize(960, 640);
        controller.pause().resume();
        // The 320x470 screen is 470x320 on its side: 960x640 has about its shape and is chosen over 640x480.
        assertEquals(640, activity.cameraManager.camera.getParameters().getPreviewSize().height);
        // Pause releases the old camera, and resume opens a new one that starts previewing.
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, activity.cameraManager.camera);
        assertTrue(shadowOf(activity.cameraManager.camera).isPreviewing());
        ViewGroup layout = activity.findViewById(R.id.main_layout);
        // The layout still has two children, with the new surface view first, so the old preview
        // view was replaced rather than kept beside it.
        assertEquals(2, layout.getChildCount());
        assertSame(activity.cameraManager.surfaceView, layout.getChildAt(0));
        assertNotNull(activity.cameraManager.previewCallback.handler);
    }

    @Test
    public void screenWithoutCameraOpensAndCloses() {
        controller.pause();
        // With no camera registered, resume followed by pause must not fail, and the camera stays
        // null.
        ShadowCamera.clearCameraInfo();
        controller.resume().pause();
        assertNull(activity.cameraManager.camera);
    }
}
