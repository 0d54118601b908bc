package com.e1c.mobile.recogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.e1c.mobile.App;

import host.NativeHost;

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

    @Before
    public void clear() {
        NativeHost.clear();
        CaptureActivity.isRotating = false;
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
        CaptureActivity.showScanner(app, 77L, "Point at a page", false, 2, filters, series, true, 0,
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
}
