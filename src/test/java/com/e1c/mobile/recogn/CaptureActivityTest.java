package com.e1c.mobile.recogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.view.SurfaceHolder;

import com.e1c.mobile.App;

import host.NativeHost;
import host.RecognEngine;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;
    private int level = 2;

    @Before
    public void clear() {
        NativeHost.clear();
        CaptureActivity.isRotating = false;
        RecognEngine.quality = 10f;
    }

    @After
    public void close() {
        if (CaptureActivity.currentInstance != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the scanner as the host does, from the running App, with the surface of the preview created. */
    private void open(boolean series, int[] filters) {
        App app = Robolectric.buildActivity(App.class).setup().get();
        CaptureActivity.showScanner(app, 77L, "Point at a page", false, level, filters, series, true, 0,
                "Reshoot", "Filters", "Rotate", "Crop", "Auto on", "Auto off", "Reshoot", "Done", "Cancel", "Save",
                "None", "Text", "Text+image", "Complete", "%d of %d", "Edit", "Rescan", "Remove", "Order", "Yes", "No",
                "Rescan page?", "Remove page?", 0xFF2F7FDF);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        activity = controller.get();
        surface();
    }

    /** The OS creating the preview surface. */
    private void surface() {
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
        camera().invokeAutoFocusCallback(true, activity.cameraController.camera);
        idle();
    }

    @Test
    public void singleCaptureReviewedAndDoneReportsOnePageAndCloses() throws Exception {
        open(false, new int[] {0});
        camera().invokePreviewCallback(new byte[64]);
        idle();
        assertNotNull(activity.scanOverlay.boxContour);
        shoot();
        assertEquals(2, activity.screenState);
        activity.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        NativeHost.Call page = NativeHost.await("recogn.NativePageRecognitionResult", 0);
        assertEquals(activity.currentItem.mID, page.args[2]);
        controller.pause().stop().destroy();
        Object[] pages = (Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2];
        assertEquals(1, pages.length);
    }

    /** A finger on a page's drag handle moved down by rows of the order list, then lifted. */
    private void drag(int position, float rows) {
        ListRecyclerView list = activity.listRecycler;
        GalleryViewHolder holder = (GalleryViewHolder) list.findViewHolderForAdapterPosition(position);
        Rect handle = new Rect();
        holder.dragHandle.getDrawingRect(handle);
        list.offsetDescendantRectToMyCoords(holder.dragHandle, handle);
        float x = handle.centerX();
        float y = handle.centerY();
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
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
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, activity.pageList.items.size());
        activity.menuButton.performClick();
        activity.menuLayout.findViewById(ua.com.tracktor.qtee.R.id.recognMenuChangeOrder).performClick();
        assertEquals(5, activity.screenState);
        idle();
        drag(0, 1.6f);
        activity.confirmButton.performClick();
        assertEquals(3, activity.screenState);
        activity.completeView.performClick();
        controller.pause().stop().destroy();
        Object[] pages = (Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2];
        assertArrayEquals(new Object[] {second, first}, pages);
    }

    /** A finger pressed at (x, y) on a view, moved by (dx, dy) and lifted. */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void cropWithAMovedCornerReExtractsAndMarksThePageCropped() throws Exception {
        open(false, new int[] {0});
        shoot();
        // The camera shadow's shot is empty; the page photo is a real 400x300 picture.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(activity.currentItem.getPhotoPath()));
        activity.cropButton2.performClick();
        assertEquals(4, activity.screenState);
        idle();
        PolygonImageView editor = activity.contourEditor;
        float[] before = editor.getContour();
        PointF corner = editor.vertexHandles[0];
        swipe(editor, corner.x, corner.y, 10, 10);
        activity.confirmButton.performClick();
        float[] sent = (float[]) NativeHost.await("recogn.extractDocumentEx", 0).args[1];
        assertTrue(sent[0] > before[0] && sent[1] > before[1]);
        assertTrue(activity.currentItem.cropped);
        assertEquals(2, activity.screenState);
    }

    @Test
    public void rotateTurnsThePageAQuarter() throws Exception {
        open(false, new int[] {0});
        shoot();
        activity.rotateButton.performClick();
        assertEquals(3, NativeHost.await("recogn.extractDocumentEx", 0).args[2]);
        assertEquals(3, activity.currentItem.rotateIndex);
    }

    @Test
    public void choosingAFilterReExtractsWithThatFilter() throws Exception {
        open(false, new int[] {0, 1, 2});
        shoot();
        activity.filterButton.performClick();
        View button = activity.filterBar.findViewById(2);
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, NativeHost.await("recogn.extractDocumentEx", 0).args[3]);
        assertEquals(2, activity.currentItem.filterIndex);
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(activity.filterBar);
    }

    @Test
    public void backFromTheCameraDiscardsAndClosesWithNoPages() throws Exception {
        open(false, new int[] {0});
        shoot();
        String photo = activity.currentItem.getPhotoPath();
        activity.onBackPressed();
        assertEquals(1, activity.screenState);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(!new File(photo).exists());
        controller.pause().stop().destroy();
        assertEquals(0, ((Object[]) NativeHost.await("recogn.NativeOnScanCompletion", 0).args[2]).length);
    }

    @Test
    public void orientation90TurnsTheControls() {
        open(false, new int[] {0});
        int before = activity.topLayer.angle;
        activity.orientationListener.onOrientationChanged(95);
        assertEquals(90, activity.orientationDegrees);
        assertEquals((before + 90) % 360, activity.topLayer.angle);
        assertTrue(activity.captureButton.getAnimation() instanceof RotateAnimation);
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
        surface();
        shoot();
        assertEquals(3, activity.screenState);
        assertEquals(3, activity.pageList.items.size());
        assertEquals(page, activity.currentItem);
        assertEquals(3, NativeHost.calls().stream().filter(c -> c.name.equals("recogn.processPhoto")).count());
    }

    @Test
    public void lowQualityAtLevel0AsksForAReshoot() {
        level = 0;
        RecognEngine.quality = 5f;
        open(false, new int[] {0});
        shoot();
        assertTrue(activity.currentItem.reshootRequired);
        TextView toast = activity.toastView.findViewById(ua.com.tracktor.qtee.R.id.toast_message);
        assertEquals("Reshoot", toast.getText().toString());
    }
}
