/*
 * Drives CaptureActivity under Robolectric with one back-facing camera registered, and checks what
 * it reports to the host as a "NativeOnResult" call recorded by NativeHost. show opens the
 * activity through its static show entry and builds it from the intent that App.sActivity started.
 * It then makes the old camera implementation's preview surface available so capture can begin.
 * shoot presses the action button and pumps the main looper until the photo decoder is gone, and
 * result tears the activity down and awaits its result call. Tests cover photo and video capture
 * with review, retake, configuration changes, pauses, capability queries, camera failures and
 * control rotation.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import host.NativeHost;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Set by show or by the test itself; result drives this controller through pause, stop and
     * destroy, so it must hold the activity under test before result is called.
     */
    ActivityController<CaptureActivity> controller;

    @Before
    public void start() {
        // App is built first because show and the later intent lookup both go through
        // App.sActivity.
        Robolectric.buildActivity(App.class).setup();
        // Recorded host calls are emptied so each test sees only the calls it caused.
        NativeHost.clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera index 0 is the only legacy camera, so queries for the front-facing camera find
        // nothing.
        ShadowCamera.addCameraInfo(0, back);
    }

    CaptureActivity show(int mode, int width, int height) {
        // Handle 7 is passed as a long and comes back as 7L, the first result argument; width and
        // height are the asked output size.
        CaptureActivity.show(7, mode, 0, width, height, 90, false, 0, "stamp", null, 0, false, 0, 0, false, false, true, false);
        controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(App.sActivity).getNextStartedActivity()).setup();
        CaptureActivity act = controller.get();
        ((CameraOldImpl) act.cameraImpl).onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 640);
        return act;
    }

    NativeHost.Call result() throws InterruptedException {
        // Destroying the activity is what makes it send its result, so the await must come after
        // this chain.
        controller.pause().stop().destroy();
        // Returns the recorded call, or null when none is recorded, which the review test relies
        // on to prove nothing was sent yet.
        return NativeHost.await("NativeOnResult", 0);
    }

    static void shoot(CaptureActivity act) throws InterruptedException {
        act.actionButton.performClick();
        // Decoding runs off the main thread: each round sleeps 10 ms and idles the main looper so
        // posted results land, giving up after 500 rounds (about 5 s) so a stuck decoder fails the
        // asserts instead of hanging.
        for (int i = 0; i < 500 && act.photoDecoder != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photoIsTakenReviewedAndReturned() throws Exception {
        // the shadow camera's picture is empty bytes, which the bitmap shadow sizes by the empty key: a 4:3 landscape shot
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.EMPTY, 400, 300);
        CaptureActivity act = show(0, 64, 48);
        shoot(act);
        act.okButton.performClick();
        NativeHost.Call call = result();
        // The arguments are handle, file path, MIME type, result code 0 and a null message.
        assertArrayEquals(new Object[]{7L, act.outputPath, "image/jpeg", 0, null}, call.args);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read back from the written file, which is enough to check its
        // orientation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(act.outputPath, options);
        assertTrue(new File(act.outputPath).length() > 0);
        // turned upright into a portrait photo, so the asked 64x48 is taken as 48x64
        assertEquals(48, options.outWidth);
        assertEquals(64, options.outHeight);
    }

    @Test
    public void turningResizingAndNightModeDuringReviewKeepTheScreenAndItsPhoto() throws Exception {
        CaptureActivity act = show(0, 64, 48);
        shoot(act);
        Configuration config = new Configuration(act.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Three changes in a row (landscape, half width, night mode) each go through the activity
        // without recreating it, which assertSame then proves.
        controller.configurationChange(config);
        config.screenWidthDp /= 2;
        controller.configurationChange(config);
        config.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(config);
        assertSame(act, controller.get());
        // Nothing may be reported while the photo is still under review.
        assertNull(NativeHost.await("NativeOnResult", 0));
        act.okButton.performClick();
        assertArrayEquals(new Object[]{7L, act.outputPath, "image/jpeg", 0, null}, result().args);
        // Exactly one result shows the configuration changes sent no extra results.
        assertEquals(1, NativeHost.calls().stream().filter(c -> c.name.equals("NativeOnResult")).count());
        assertTrue(new File(act.outputPath).exists());
    }

    @Test
    public void aRetakeDuringDecodingReturnsTheSecondPhoto() throws Exception {
        CaptureActivity act = show(0, 64, 48);
        // Clicking without waiting leaves the first decoder still running when the retake starts.
        act.actionButton.performClick();
        PhotoDecoder first = act.photoDecoder;
        act.closeButton.performClick();
        shoot(act);
        act.okButton.performClick();
        String path = (String) result().args[1];
        // The returned path must belong to the second shot, not to the decoder of the first.
        assertNotEquals(first.get(), path);
        assertTrue(new File(path).exists());
    }

    @Test
    public void retakeReturnsToThePreviewAndBackCancels() throws Exception {
        CaptureActivity act = show(0, 64, 48);
        shoot(act);
        assertFalse(act.previewActive);
        // The first close, from review, goes back to the preview with the camera ready again.
        act.closeButton.performClick();
        assertTrue(act.previewActive);
        assertTrue(act.cameraImpl.isReady());
        // A second close, from the preview, cancels the capture, which ends with result code 1.
        act.closeButton.performClick();
        assertEquals(1, result().args[3]);
    }

    @Test
    public void videoIsRecordedReviewedAndReturned() throws Exception {
        // Mode 2 records video, as the video/mp4 type asserted below shows; the first action click
        // starts recording and the second stops it.
        CaptureActivity act = show(2, 0, 0);
        act.actionButton.performClick();
        assertTrue(act.isRecording);
        act.actionButton.performClick();
        String path = act.outputPath;
        // Registering 2000 ms of media for the output path lets the player shadow report a
        // duration for the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextureView review = (TextureView) act.previewContainer.getChildAt(0);
        // The review player is the first child of the preview container; making its surface
        // available starts playback setup, and the idle delivers it, so 2000 ms shows as "00:02".
        review.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 640);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", act.durationText.getText().toString());
        act.okButton.performClick();
        assertArrayEquals(new Object[]{7L, path, "video/mp4", 0, null}, result().args);
        assertTrue(new File(path).exists());
    }

    @Test
    public void aPauseWhileRecordingShowsTheRecordedVideoOnResume() throws Exception {
        CaptureActivity act = show(2, 0, 0);
        act.actionButton.performClick();
        String path = act.outputPath;
        // A pause while recording stops the recording, so on resume the review of the recorded
        // file is shown rather than the preview.
        controller.pause().resume();
        assertFalse(act.isRecording);
        assertFalse(act.previewActive);
        act.okButton.performClick();
        assertArrayEquals(new Object[]{7L, path, "video/mp4", 0, null}, result().args);
        assertTrue(new File(path).exists());
    }

    @Test
    public void capabilitiesComeFromTheCameras() {
        assertTrue(CaptureActivity.isCameraSupported());
        assertFalse(CaptureActivity.isSpecificDeviceCameraSupported(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // With no front camera the support check is false and the resolution list null.
        assertNull(CaptureActivity.getSupportedCameraResolutions(Camera.CameraInfo.CAMERA_FACING_FRONT));
        int[] sizes = CaptureActivity.getSupportedCameraResolutions(Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.Size first = Camera.open(0).getParameters().getSupportedPictureSizes().get(0);
        // The first two entries are the width and height of the back camera's first supported
        // picture size.
        assertEquals(first.width, sizes[0]);
        assertEquals(first.height, sizes[1]);
    }

    @Test
    public void aCameraThatCannotBeCreatedEndsWithAnError() throws Exception {
        Class cameraClass = CaptureActivity.getCameraClass();
        // cameraClass is static, so it is restored in finally to keep later tests unaffected;
        // Object cannot serve as a camera, so the activity ends with code 2.
        CaptureActivity.cameraClass = Object.class;
        try {
            CaptureActivity.show(7, 0, 0, 0, 0, 0, false, 0, null, null, 0, false, 0, 0, false, false, false, false);
            controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(App.sActivity).getNextStartedActivity()).setup();
        } finally {
            CaptureActivity.cameraClass = cameraClass;
        }
        assertEquals(2, result().args[3]);
    }

    @Test
    public void anUnknownCameraTypeIsUnsupportedAndEndsWithAnError() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // A camera2 back camera at FULL hardware level gives CameraNewImpl a real device, so the
        // failure can come only from the unknown type 7.
        shadowOf(App.sActivity.getSystemService(CameraManager.class)).addCamera("0", back);
        Class cameraClass = CaptureActivity.getCameraClass();
        for (Class impl : new Class[]{CameraOldImpl.class, CameraNewImpl.class}) {
            // Cleared on each round so result finds this implementation's call, not the previous
            // one.
            NativeHost.clear();
            CaptureActivity.cameraClass = impl;
            try {
                assertFalse(CaptureActivity.isSpecificDeviceCameraSupported(7));
                assertNull(CaptureActivity.getSupportedCameraResolutions(7));
                CaptureActivity.show(7, 0, 7, 0, 0, 0, false, 0, null, null, 0, false, 0, 0, false, false, false, false);
                controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(App.sActivity).getNextStartedActivity()).setup();
            } finally {
                CaptureActivity.cameraClass = cameraClass;
            }
            Object[] args = result().args;
            // The implementation's name is the assertion message, so a failure shows which one
            // broke.
            assertEquals(impl.getSimpleName(), 2, args[3]);
            assertEquals("The camera cannot be opened: there is no camera of that type", args[4]);
        }
    }

    @Test
    public void turningTheDeviceMovesTheControls() {
        CaptureActivity act = show(0, 64, 48);
        // An angle of 100 is taken as the quarter turn stored as 270 degrees, and the close button
        // moves to the bottom-left corner.
        act.orientationListener.onOrientationChanged(100);
        assertEquals(270, CaptureActivity.rotationDegrees);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) act.closeButton.getLayoutParams()).gravity);
        // An angle of 340 is nearest to upright, so the rotation goes back to 0.
        act.orientationListener.onOrientationChanged(340);
        assertEquals(0, CaptureActivity.rotationDegrees);
    }

    @Test
    public void inMultiWindowModeTheRootFollowsTheMainDisplaysRotation() {
        CaptureActivity act = show(0, 64, 48);
        // In multi-window mode the root is rotated in code to follow the main display instead of
        // the activity.
        shadowOf(act).setInMultiWindowMode(true);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90); // orientation 0, landscape
        // The rotation is checked again on each global layout, so dispatching one applies the new
        // display rotation.
        act.rootLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(-90f, act.rootLayout.getRotation(), 0f);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        act.rootLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0f, act.rootLayout.getRotation(), 0f);
    }
}
