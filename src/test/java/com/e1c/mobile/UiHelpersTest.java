/*
 * Checks UI helpers in the host bridge: a FadeAnimation run through an AnimationSet and its single
 * end report to the host, a ViewResizeAnimation on a ResizablePanel, ScalableImage drawing plain
 * and nine-patch bitmaps, and CancelOnClickListener. addView lays out one view in a 400x800 root,
 * and fade builds a 200 ms fade from 0 to 1 tied to a native handle. frames steps the main looper
 * clock by 10 ms per step, and ends lists each NativeOnAnimationEnd call as text, in order.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.CancellationSignal;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.e1c.mobile.anim.AnimationSet;

import host.NativeHost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh App.
     */
    private final App app = Robolectric.buildActivity(App.class).setup().get();

    private View addView(int height) {
        FrameLayout root = new FrameLayout(app);
        app.setContentView(root);
        View view = new View(app);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // Measuring and laying out by hand gives the view a real 400-wide size before any
        // animation reads it.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 800);
        return view;
    }

    private static AnimationSet fade(View view, long handle) {
        FadeAnimation fade = new FadeAnimation();
        fade.fromAlpha = 0f;
        fade.toAlpha = 1f;
        fade.setDuration(200);
        // This handle comes back as the first argument of the end report.
        fade.setNativeHandle(handle);
        AnimationSet set = new AnimationSet(view);
        set.add(fade);
        return set;
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // With the choreographer paused and a 10 ms frame delay, each step runs one animation
            // frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static List<String> ends() {
        List<String> ends = new ArrayList<>();
        for (NativeHost.Call call : NativeHost.calls()) {
            if (call.name.equals("NativeOnAnimationEnd")) {
                // The text form is the call name followed by its arguments, such as
                // "NativeOnAnimationEnd[42, true]".
                ends.add(call.toString());
            }
        }
        return ends;
    }

    @Test
    public void fadeEndsAtItsAlphaAndReportsTheEndOnce() {
        NativeHost.clear();
        View view = addView(100);
        view.setAlpha(0f);
        fade(view, 42).start();
        // One second is far past the 200 ms duration, so the fade completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(List.of("NativeOnAnimationEnd[42, true]"), ends());
    }

    @Test
    public void fadeCancelledBeforeItsFirstFrameOrMidwayStopsWhereItIsAndReportsFalseOnce() {
        NativeHost.clear();
        View view = addView(100);
        view.setAlpha(0f);
        AnimationSet early = fade(view, 1);
        early.start();
        // Cancelled before any frame ran, so the alpha stays at its start of 0 and the end is
        // reported with false.
        early.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, view.getAlpha(), 0f);

        // One frame (10 ms on) each time the clock goes on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        AnimationSet midway = fade(view, 2);
        midway.start();
        // Five 10 ms frames cover about 50 of the 200 ms, leaving the alpha strictly between 0 and
        // 1.
        frames(5);
        midway.cancel();
        // A second cancel must not send a second end report.
        midway.cancel();
        float stopped = view.getAlpha();
        // Further frames must not move the alpha once cancelled.
        frames(30);

        assertTrue(stopped > 0f && stopped < 1f);
        assertEquals(stopped, midway.alpha, 0f);
        assertEquals(List.of("NativeOnAnimationEnd[1, false]", "NativeOnAnimationEnd[2, false]"), ends());
    }

    @Test
    public void resizeOfABottomAlignedPanelKeepsItsLowerEdge() {
        View view = addView(100);
        // A 100-high view at y 200 has its lower edge at 300.
        view.setY(200);
        ResizablePanel panel = new ResizablePanel(view, true);
        ViewResizeAnimation resize = new ViewResizeAnimation(panel, 300, 100, 200, 0);
        resize.setDuration(200);
        // Growing to a height of 300 while keeping the lower edge at 300 moves the top to y 0.
        view.startAnimation(resize);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(300, view.getHeight());
        assertEquals(0f, view.getY(), 0f);
    }

    @Test
    public void scalableImageDrawsACroppedBitmapAtTheAskedSize() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Bitmap inner = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        inner.eraseColor(Color.RED);
        // A 40x40 blue bitmap with a 32x32 red square inset by 4 on each side.
        new Canvas(source).drawBitmap(inner, 4, 4, null);
        ScalableImage image = new ScalableImage();
        // The padding rectangle picks out exactly the red square, so the crop is 32 wide.
        image.padding = new Rect(4, 4, 36, 36);
        image.setBitmap(source);
        Bitmap out = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.draw2(new Canvas(out), 64, 64, 0, null, 0);

        assertEquals(32, image.bitmapWidth);
        assertEquals(Color.RED, out.getPixel(0, 0));
        // Red in both corners of the 64x64 output shows the crop is scaled to fill it with no blue
        // edge.
        assertEquals(Color.RED, out.getPixel(63, 63));
    }

    @Test
    public void scalableImageDrawsANinePatchIntoTheAskedArea() {
        ByteBuffer chunk = ByteBuffer.allocate(32 + 16 + 36).order(ByteOrder.nativeOrder());
        chunk.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 9).putInt(32).putInt(40);
        chunk.position(28);
        chunk.putInt(48).putInt(3).putInt(7).putInt(3).putInt(7);
        ScalableImage image = new ScalableImage();
        // The chunk buffer makes the bitmap draw as a nine-patch.
        image.chunks = chunk;
        image.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        List<Rect> drawn = new ArrayList<>();
        List<Object> filters = new ArrayList<>();
        // Records each patch's target and colour filter instead of drawing, so the assertions can
        // inspect them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
                drawn.add(new Rect(dst));
                filters.add(paint == null ? null : paint.getColorFilter());
            }
        };
        image.draw2(canvas, 200, 100, 1, null, 0);

        // With these arguments the patch fills the centred 100x100 area of the 200x100 canvas.
        assertEquals(List.of(new Rect(50, 0, 150, 100)), drawn);
        // A filter holds for its own draw only.
        PorterDuffColorFilter red = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        image.draw2(canvas, 200, 100, 1, red, 0);
        image.draw2(canvas, 200, 100, 1, null, 0);
        // The filter given to the middle draw must not carry over into the next one.
        assertEquals(Arrays.asList(null, red, null), filters);
    }

    @Test
    public void promptCancelCancelsTheSignalAndReportsOne() {
        CancellationSignal signal = new CancellationSignal();
        int[] code = {0};
        AlertDialog dialog = new AlertDialog.Builder(app)
                .setNegativeButton("Cancel", new CancelOnClickListener(signal, (c, result) -> code[0] = c))
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's posted click handling run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(signal.isCanceled());
        assertEquals(1, code[0]);
    }
}
