/*
 * Tests CaptureActivity, a camera page scanner, by driving it through taps, swipes, drags,
 * orientation readings and configuration changes. It checks both its screen states and what it
 * reports to NativeHost. The camera is shadowed so that each shot yields a fixed two-tone JPEG,
 * and the recognition engine's quality is controlled through RecognEngine. Each test opens the
 * scanner the way the host does, creates the preview surface, shoots pages and then inspects the
 * results. Those results include the layout of views mapped to screen coordinates, the contour
 * editor's handles, the saved image files, and the host calls recorded for page results, document
 * extraction and scan completion. Static fields shared across tests are reset before each test,
 * and any scanner still current is destroyed after it.
 */
package com.e1c.mobile.recogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.SurfaceHolder;

import com.e1c.mobile.App;

import host.NativeHost;
import host.RecognEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Installs PictureCamera in place of Robolectric's camera shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureActivityTest.PictureCamera.class)
public class CaptureActivityTest {

    /** Robolectric's camera, taking a 400x300 photo (or the size set) of a page: left half dark red, right half white. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static so that a test can set the size before opening the scanner; clear resets it to
         * 400x300.
         */
        static int width = 400;
        static int height = 300;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            // One ARGB value for each pixel of the left half: width / 2 columns by height rows.
            int[] red = new int[width / 2 * height];
            Arrays.fill(red, 0xFFC82828);
            // Writes the red block with a stride of width / 2 starting at the top-left corner, so
            // only the left half turns red.
            page.setPixels(red, 0, width / 2, 0, 0, width / 2, height);
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, photo);
            // Only the JPEG callback is invoked; the shutter and raw callbacks are ignored.
            jpeg.onPictureTaken(photo.toByteArray(), null);
        }
    }

    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;
    /**
     * Level passed to showScanner; it stays 2 unless a test changes it before open, as the level-0
     * quality test does.
     */
    private int level = 2;

    @Before
    public void clear() {
        NativeHost.clear();
        // These statics outlive a test, and some tests change them, so they are reset here.
        CaptureActivity.isRotating = false;
        RecognEngine.quality = 10f;
        PictureCamera.width = 400;
        PictureCamera.height = 300;
    }

    @After
    public void close() {
        // Tears down only when a scanner is still current, which covers tests that leave it open.
        if (CaptureActivity.currentInstance != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the scanner as the host does, from the running App, with the surface of the preview created. */
    private void open(boolean series, int[] filters) {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // The scanner gets handle 77, the prompt, level, filters and series flag, followed by its
        // caption strings and a color value.
        CaptureActivity.showScanner(app, 77L, "Point at a page", false, level, filters, series, true, 0,
                "Reshoot", "Filters", "Rotate", "Crop", "Auto on", "Auto off", "Reshoot", "Done", "Cancel", "Save",
                "None", "Text", "Text+image", "Complete", "%d of %d", "Edit", "Rescan", "Remove", "Order", "Yes", "No",
                "Rescan page?", "Remove page?", 0xFF2F7FDF);
        // showScanner only asks the App to start the activity; the test takes that intent and
        // builds the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        activity = controller.get();
        surface();
    }

    /** The OS creating the preview surface. */
    private void surface() {
        // Robolectric's fake holder does not create the surface by itself, so each registered
        // callback is told here, as the OS would tell it on a device.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.cameraView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private ShadowCamera camera() {
        return shadowOf(activity.cameraController.camera);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the capture button, the focus, the shot and the engine's answer. */
    private void shoot() {
        activity.captureButton.performClick();
        // A successful focus lets the shot go ahead; idle then runs the posted work that handles
        // the photo and the engine's answer.
        camera().invokeAutoFocusCallback(true, activity.cameraController.camera);
        idle();
    }

    @Test
    public void singleCaptureReviewedAndDoneReportsOnePageAndCloses() throws Exception {
        open(false, new int[] {0});
        // A blank 64-byte preview frame is enough for the overlay to get a box contour after idle.
        camera().invokePreviewCallback(new byte[64]);
        idle();
        assertNotNull(activity.scanOverlay.boxContour);
        // The next frame lays the overlay out at the size the preview's layout gave it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View preview = activity.cameraView;
        View outline = activity.scanOverlay;
        // Compares size and position in one string so that any mismatch shows all four values.
        assertEquals(preview.getWidth() + "x" + preview.getHeight() + "+" + preview.getLeft() + "," + preview.getTop(),
                outline.getWidth() + "x" + outline.getHeight() + "+" + outline.getLeft() + "," + outline.getTop());
        shoot();
        // After a single shot the scanner is in state 2, the review of that shot.
        assertEquals(2, activity.screenState);
        activity.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        NativeHost.Call page = NativeHost.await("recogn.NativePageRecognitionResult", 0);
        // The page result names the reviewed item by its mID in argument 2.
        assertEquals(activity.currentItem.mID, page.args[2]);
        controller.pause().stop().destroy();
        // The completion is looked up only after destroy, with its page list in argument 2.
        Object[] pages = (Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2];
        assertEquals(1, pages.length);
    }

    /** A finger on a page's drag handle moved down by rows of the order list, then lifted. */
    private void drag(int position, float rows) {
        ListRecyclerView list = activity.listRecycler;
        // Relies on the row at that position being laid out and being a BigItemHolder, as in the
        // order screen.
        BigItemHolder holder = (BigItemHolder) list.findViewHolderForAdapterPosition(position);
        Rect handle = new Rect();
        holder.dragHandle.getDrawingRect(handle);
        // Converts the handle's own rectangle into the list's coordinates, so the touch lands on
        // the handle's center.
        list.offsetDescendantRectToMyCoords(holder.dragHandle, handle);
        float x = handle.centerX();
        float y = handle.centerY();
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Moves in ten equal steps 20 ms apart; with rows 1.6 and a row height h, the last
            // step is 1.6·h below the start.
            float dy = holder.itemView.getHeight() * rows * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void seriesOfThreeWithOneRemovedAndTwoReorderedReportsTwoInTheNewOrder() throws Exception {
        open(true, new int[] {0});
        shoot();
        shoot();
        shoot();
        assertEquals("3", activity.countText.getText().toString());
        Gallery.Item first = (Gallery.Item) activity.pageList.items.get(0);
        // The background save rebuilds each page's strip thumbnail and keeps the page.
        for (int i = 0; i < 100 && !new File(first.getImagePath()).exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(new File(first.getImagePath()).exists() && new File(first.getPhotoPath()).exists());
        Gallery.Item second = (Gallery.Item) activity.pageList.items.get(1);
        ((android.view.ViewGroup) activity.finishSeriesLayout).getChildAt(0).performClick();
        assertEquals(3, activity.screenState);
        activity.menuButton.performClick();
        activity.menuLayout.findViewById(ua.com.tracktor.qtee.R.id.recognMenuRemove).performClick();
        // Confirming the removal dialog.
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, activity.pageList.items.size());
        activity.menuButton.performClick();
        activity.menuLayout.findViewById(ua.com.tracktor.qtee.R.id.recognMenuChangeOrder).performClick();
        // The order screen is state 5.
        assertEquals(5, activity.screenState);
        idle();
        // Dragging the first page 1.6 rows down moves it past the second, so the expected order is
        // second then first.
        drag(0, 1.6f);
        activity.confirmButton.performClick();
        assertEquals(3, activity.screenState);
        activity.completeView.performClick();
        controller.pause().stop().destroy();
        Object[] pages = (Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2];
        // The completion reports the page items themselves, in their new order.
        assertArrayEquals(new Object[] {second, first}, pages);
    }

    /** A finger pressed at (x, y) on a view, moved by (dx, dy) and lifted. */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        // One move 20 ms after the press and a lift 20 ms after that, all at the moved point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cropWithAMovedSideReExtractsACutDocumentAndMarksThePageCropped() throws Exception {
        open(false, new int[] {0});
        shoot();
        // Before cropping, the extracted document has the full 300-pixel height of the photo.
        assertEquals(300, BitmapFactory.decodeFile(activity.currentItem.getDocumentPath()).getHeight());
        activity.cropButton.performClick();
        assertEquals(4, activity.screenState);
        idle();
        PolygonImageView editor = activity.contourEditor;
        float[] before = editor.getContour();
        PointF side = editor.edgeHandles[0];
        // edgeHandles[0] is the top side; dragging it 40 pixels down should lower both top
        // corners.
        swipe(editor, side.x, side.y, 0, 40);
        activity.confirmButton.performClick();
        float[] sent = (float[]) NativeHost.await("recogn.extractDocumentEx", 0).args[1];
        // The contour is a flat array of x, y pairs, so indices 1 and 3 are the y values of the
        // first two corners.
        assertTrue(sent[1] > before[1] && sent[3] > before[3]);
        assertTrue(activity.currentItem.cropped);
        assertEquals(2, activity.screenState);
        Bitmap document = BitmapFactory.decodeFile(activity.currentItem.getDocumentPath());
        assertEquals(400, document.getWidth());
        // The cut document keeps the full 400 width and loses the rows above the new top, within
        // one pixel: 300 − sent[1].
        assertEquals(Math.round(300 - sent[1]), document.getHeight(), 1);
    }

    @Test
    public void aSideMovedSoItsLastCornerLeavesThePhotoIsRefused() {
        open(false, new int[] {0});
        shoot();
        activity.cropButton.performClick();
        idle();
        PolygonImageView editor = activity.contourEditor;
        PointF corner = editor.vertexHandles[0];
        PointF next = editor.vertexHandles[1];
        // corner 0 a third of the way along the top, so side 3 (corner 3 to corner 0) slants
        swipe(editor, corner.x, corner.y, (next.x - corner.x) / 3, (next.y - corner.y) / 3);
        float[] before = editor.getContour();
        PointF side = editor.edgeHandles[3];
        PointF across = editor.edgeHandles[1];
        // side 3 moved outwards takes corner 3 off the photo while corner 0 stays on it
        swipe(editor, side.x, side.y, (side.x - across.x) / 10, (side.y - across.y) / 10);
        // The refused move leaves every contour value exactly as before.
        assertArrayEquals(before, editor.getContour(), 0f);
    }

    @Test
    public void rotateTurnsThePageAQuarter() throws Exception {
        open(false, new int[] {0});
        shoot();
        activity.rotateButton.performClick();
        // One rotate tap sends rotate index 3 as argument 2 of the re-extraction and stores the
        // same index on the page.
        assertEquals(3, NativeHost.await("recogn.extractDocumentEx", 0).args[2]);
        assertEquals(3, activity.currentItem.rotateIndex);
    }

    @Test
    public void choosingAFilterReExtractsWithThatFilter() throws Exception {
        open(false, new int[] {0, 1, 2});
        shoot();
        activity.filterButton.performClick();
        // Filter buttons are looked up by view id, and id 2 is filter 2 here.
        View button = activity.filterBar.findViewById(2);
        long time = SystemClock.uptimeMillis();
        // The press alone applies the filter, which is why the re-extraction is awaited before the
        // finger is lifted.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, NativeHost.await("recogn.extractDocumentEx", 0).args[3]);
        assertEquals(2, activity.currentItem.filterIndex);
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lifting the finger closes the filter bar.
        assertNull(activity.filterBar);
        // Filter 2 (text) makes the page black and white: the dark red half black, the white half white.
        Bitmap document = BitmapFactory.decodeFile(activity.currentItem.getDocumentPath());
        // (100, 150) lies in the red left half and (300, 150) in the white right half of the
        // 400x300 page.
        int left = document.getPixel(100, 150);
        int right = document.getPixel(300, 150);
        assertTrue(Color.red(left) < 30 && Color.green(left) < 30 && Color.blue(left) < 30);
        assertTrue(Color.red(right) > 225 && Color.green(right) > 225 && Color.blue(right) > 225);
    }

    @Test
    public void backFromTheCameraDiscardsAndClosesWithNoPages() throws Exception {
        open(false, new int[] {0});
        shoot();
        String photo = activity.currentItem.getPhotoPath();
        activity.onBackPressed();
        // Back from review returns to the camera, state 1; a second back finishes the activity.
        assertEquals(1, activity.screenState);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The discarded shot's photo file is deleted.
        assertTrue(!new File(photo).exists());
        controller.pause().stop().destroy();
        assertEquals(0, ((Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2]).length);
    }

    @Test
    public void atEachDeviceAngleTheControlsAndPagesAreTurnedUpright() {
        open(true, new int[] {0});
        shoot();
        finishSeries();
        // Before the sensor reports, the screen is taken as held upright.
        assertEquals(0, activity.topLayer.angle);
        // A device turned by d clockwise shows its screen turned by d, so the views turn back by d.
        for (int degrees : new int[] {90, 180, 270, 0}) {
            // Readings 10 degrees past each quarter must count as that quarter.
            activity.orientationListener.onOrientationChanged(degrees + 10);
            idle();
            // For example, 90 gives 270 and 0 gives (360 − 0) % 360 = 0.
            int upright = (360 - degrees) % 360;
            assertEquals(upright, activity.topLayer.angle);
            assertEquals(upright, activity.baseLayer.angle);
            // The first page of the list turns upright as well as both layers.
            assertEquals(upright, activity.pageRecycler.getChildAt(0).getRotation(), 0f);
        }
    }

    /** A point of a view in the screen's coordinates, through every turn on the way. */
    private float[] onScreen(View view, float x, float y) {
        float[] point = {x, y};
        // Walks up to rootLayout, applying each view's transform and then its offset within the
        // parent; the view must lie under rootLayout.
        for (View v = view; v != activity.rootLayout; v = (View) v.getParent()) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft() - v.getScrollX();
            point[1] += v.getTop() - v.getScrollY();
        }
        return point;
    }

    private RectF onScreen(View view) {
        float[] a = onScreen(view, 0, 0);
        float[] b = onScreen(view, view.getWidth(), view.getHeight());
        // A turned view can swap its corners, so the rectangle is built from the min and max of
        // the two mapped corners.
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    private void finishSeries() {
        ((android.view.ViewGroup) activity.finishSeriesLayout).getChildAt(0).performClick();
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void atEachDeviceAngleThePageListShowsFinishWithItsCaptionClearOfTheStrip() {
        open(true, new int[] {0});
        shoot();
        for (int degrees : new int[] {0, 90, 180, 270}) {
            // The angle is set before the list opens, so the list is built at that angle.
            activity.orientationListener.onOrientationChanged(degrees);
            finishSeries();
            View firstPage = activity.pageRecycler.findViewHolderForAdapterPosition(0).itemView;
            assertFalse(RectF.intersects(onScreen(activity.completeView), onScreen(firstPage)));
            // The caption shows only at 0 and 180 degrees and is hidden at 90 and 270.
            assertEquals(degrees % 180 == 0,
                    activity.completeView.findViewById(ua.com.tracktor.qtee.R.id.btnCompleteText).isShown());
            // its check mark shows at every angle
            assertTrue(((android.view.ViewGroup) activity.completeView).getChildAt(0).isShown());
            // Back leaves the list, so the next pass reopens it at the next angle.
            activity.onBackPressed();
        }
    }

    /** Where the list and review controls stand on the screen, and whether each shows. */
    private String places() {
        View caption = activity.completeView == null ? null
                : activity.completeView.findViewById(ua.com.tracktor.qtee.R.id.btnCompleteText);
        StringBuilder places = new StringBuilder();
        for (View view : new View[] {activity.completeView, caption, activity.pageRecycler, activity.statusView,
                activity.contourImage, activity.actionBar}) {
            // Each view adds its screen rectangle, "hidden", or "-" when absent, so two layouts
            // compare as a single string.
            places.append(view == null ? "-" : view.isShown() ? onScreen(view) : "hidden").append('\n');
        }
        return places.toString();
    }

    private void editPage() {
        activity.menuButton.performClick();
        activity.menuLayout.findViewById(ua.com.tracktor.qtee.R.id.recognMenuEdit).performClick();
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTurnPlacesEveryControlWhereTheScreenBuiltAtTheNewAngleHasIt() {
        open(true, new int[] {0});
        shoot();
        finishSeries();
        activity.orientationListener.onOrientationChanged(90);
        idle();
        String turned = places();
        activity.onBackPressed();
        finishSeries();
        // The list turned to 90 in place must match the list rebuilt while the angle is 90; the
        // edit screen is checked the same way at 180.
        assertEquals(places(), turned);
        editPage();
        activity.orientationListener.onOrientationChanged(180);
        idle();
        turned = places();
        activity.onBackPressed();
        editPage();
        assertEquals(places(), turned);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inCropThePageHandlesAreOnTheScreenAtEachAngle() {
        open(false, new int[] {0});
        shoot();
        activity.cropButton.performClick();
        for (int degrees : new int[] {0, 90, 180, 270}) {
            activity.orientationListener.onOrientationChanged(degrees);
            idle();
            PolygonImageView editor = activity.contourEditor;
            for (PointF[] handles : new PointF[][] {editor.vertexHandles, editor.edgeHandles}) {
                for (PointF handle : handles) {
                    float[] point = onScreen(editor, handle.x, handle.y);
                    // Each vertex and side handle must lie within rootLayout's bounds.
                    assertTrue(degrees + ": " + point[0] + "," + point[1], point[0] >= 0 && point[1] >= 0
                            && point[0] <= activity.rootLayout.getWidth() && point[1] <= activity.rootLayout.getHeight());
                }
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inCropEachSideHandleMovesItsSideOnAWholePhotoContourOfEverySize() {
        // Each entry is photo width, height and device angle: a tall page at 90 and at 270, and a
        // wide page at 0.
        for (int[] page : new int[][] {{400, 1000, 90}, {400, 1000, 270}, {800, 600, 0}}) {
            PictureCamera.width = page[0];
            PictureCamera.height = page[1];
            open(false, new int[] {0});
            shoot();
            activity.cropButton.performClick();
            activity.orientationListener.onOrientationChanged(page[2]);
            idle();
            PolygonImageView editor = activity.contourEditor;
            for (int edge = 0; edge < 4; edge++) {
                float[] before = editor.getContour();
                PointF side = editor.edgeHandles[edge];
                // The opposite side's handle is two places on, modulo 4.
                PointF across = editor.edgeHandles[(edge + 2) % 4];
                // a fifth of the way towards the opposite side
                swipe(editor, side.x, side.y, (across.x - side.x) / 5, (across.y - side.y) / 5);
                assertFalse(Arrays.toString(page) + " side " + edge + ": " + Arrays.toString(before),
                        Arrays.equals(before, editor.getContour()));
            }
            // Destroys this page's scanner before the next size is opened.
            close();
        }
    }

    @Test
    public void aTurnOrNightModeInASeriesKeepsTheScannerAndItsPagesWithOneCompletion() throws Exception {
        open(true, new int[] {0});
        shoot();
        shoot();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 470;
        turned.screenHeightDp = 320;
        // First a turn to a 470x320 dp landscape, then night mode on top of it.
        controller.configurationChange(turned);
        turned.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(turned);
        // The same instance survives both changes, so the scanner and its pages are kept.
        assertSame(activity, controller.get());
        shoot();
        assertEquals("3", activity.countText.getText().toString());
        CaptureActivity.closeScanner(false);
        controller.pause().stop().destroy();
        // Exactly one completion is reported, even after the configuration changes.
        assertEquals(1, NativeHost.calls().stream().filter(c -> c.name.equals("recogn.NativeOnScanCompletion")).count());
        Object[] pages = (Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2];
        assertEquals(3, pages.length);
        for (Object page : pages) {
            // Every reported page's photo still exists on disk.
            assertTrue(new File(((Gallery.Item) page).getPhotoPath()).exists());
        }
    }

    @Test
    public void aShotDiscardedInReviewIsNotReported() throws Exception {
        open(false, new int[] {0});
        shoot();
        activity.closeButton.performClick();
        // Closing the review returns to the camera, and the discarded shot produces no page result
        // and an empty completion.
        assertEquals(1, activity.screenState);
        CaptureActivity.closeScanner(false);
        controller.pause().stop().destroy();
        assertEquals(0, ((Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2]).length);
        assertEquals(0, NativeHost.calls().stream().filter(c -> c.name.equals("recogn.NativePageRecognitionResult")).count());
    }

    @Test
    public void rescanReplacesTheSelectedPageWithANewShot() throws Exception {
        open(true, new int[] {0});
        shoot();
        shoot();
        ((android.view.ViewGroup) activity.finishSeriesLayout).getChildAt(0).performClick();
        Gallery.Item page = activity.currentItem;
        activity.menuButton.performClick();
        activity.menuLayout.findViewById(ua.com.tracktor.qtee.R.id.recognMenuRescan).performClick();
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.rescanMode);
        // The camera preview comes back for the rescan, so its surface is created again before the
        // shot.
        surface();
        shoot();
        assertEquals(3, activity.screenState);
        assertEquals(3, activity.pageList.items.size());
        // The new shot replaces the selected page in place, which keeps the list at 3 items.
        assertEquals(page, activity.currentItem);
        // Three photos are processed: two for the series and one for the rescan.
        assertEquals(3, NativeHost.calls().stream().filter(c -> c.name.equals("recogn.processPhoto")).count());
    }

    @Test
    public void removingAPageBeforeTheSelectedOneKeepsThatPageSelected() {
        open(true, new int[] {0});
        shoot();
        shoot();
        finishSeries();
        GalleryAdapter pages = activity.pageList;
        Gallery.Item second = (Gallery.Item) pages.items.get(1);
        pages.selectItem(1);
        pages.removeItem(0);
        // Removing index 0 shifts selectedIndex from 1 to 0, so it still points at the same page.
        assertSame(second, pages.items.get(pages.selectedIndex));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageImageWithCorruptPixelDataDecodesToNothing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // the header stays whole, the pixel data after it is garbage
        Arrays.fill(bytes, 100, bytes.length - 20, (byte) 0xA5);
        File file = File.createTempFile("page", ".png");
        Files.write(file.toPath(), bytes);
        // The decode must return null rather than throw or give a garbage bitmap.
        assertNull(FileUtils.decodeSampledBitmap(100, 100, file.getPath()));
    }

    @Test
    public void lowQualityAtLevel0AsksForAReshoot() {
        level = 0;
        // Quality 5 is below the default of 10 that clear sets.
        RecognEngine.quality = 5f;
        open(false, new int[] {0});
        shoot();
        assertTrue(activity.currentItem.reshootRequired);
        TextView toast = activity.toastView.findViewById(ua.com.tracktor.qtee.R.id.toast_message);
        // The toast shows the reshoot caption passed to showScanner.
        assertEquals("Reshoot", toast.getText().toString());
    }
}
