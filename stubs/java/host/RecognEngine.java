// Stand-in for the host's document recognition engine (part of the native host).
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.e1c.mobile.recogn.CaptureActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Stand-in for the host's document recognition engine behind the scanner's natives. It answers
 * from each call's own input, on the UI thread as the engine does: a preview frame gets the frame's
 * outline, a photo gets its full rectangle as contour, and the document is the photo cut to the
 * contour's bounding box, turned by the asked quarter turns and filtered (1 text with image: grey,
 * 2 text: black and white, else none), with the quality figure the host is given (quality). A photo
 * that does not decode is not captured.
 */
public final class RecognEngine {

    /** The quality figure (0..10) the engine reports for every page. */
    public static float quality = 10f;

    /** Base path of the page the engine works on (set by processPhoto and backToPagePostprocessing). */
    static String page;

    private RecognEngine() {
    }

    static Object answer(String name, final Object[] args) {
        switch (name) {
            case "recogn.processPreview": {
                CaptureActivity activity = CaptureActivity.currentInstance;
                final float w = activity == null ? 0 : activity.previewWidth;
                final float h = activity == null ? 0 : activity.previewHeight;
                post(() -> CaptureActivity.onResultPreviewRecognition(new float[] {0, 0, w, 0, w, h, 0, h},
                        0xFF00FF00, null, true, "", "", quality));
                return null;
            }
            case "recogn.processPhoto": {
                page = (String) args[1];
                Bitmap photo = photo();
                final float[] contour = photo == null ? new float[0]
                        : new float[] {0, 0, photo.getWidth(), 0, photo.getWidth(), photo.getHeight(), 0, photo.getHeight()};
                final boolean written = extract(photo, contour, (Integer) args[3], (Integer) args[4]);
                post(() -> CaptureActivity.onResultShotRecognition(contour, 0, written, 0L,
                        quality, quality, quality, quality, quality, "", ""));
                return null;
            }
            case "recogn.extractDocumentEx": {
                final boolean written = extract(photo(), (float[]) args[1], (Integer) args[2], (Integer) args[3]);
                post(() -> CaptureActivity.onResultExtractDocument(written, 0L,
                        quality, quality, quality, quality, quality, ""));
                return null;
            }
            case "recogn.getContourForPhoto": {
                float w = (Integer) args[1];
                float h = (Integer) args[2];
                return new float[] {0, 0, w, 0, w, h, 0, h};
            }
            case "recogn.backToPagePostprocessing":
                page = (String) args[1];
                return null;
            default:
                return null;
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The page's photo, or null when it does not decode as an image (Robolectric makes a bitmap up for any data). */
    private static Bitmap photo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (FileInputStream in = new FileInputStream(page + "_photo.jpg")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return options.outMimeType == null ? null : bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the page's document from its photo (see the class comment); returns whether it was written. */
    private static boolean extract(Bitmap photo, float[] contour, int quarterTurns, int filter) {
        if (photo == null || contour == null || contour.length < 8) {
            return false;
        }
        RectF box = new RectF(contour[0], contour[1], contour[0], contour[1]);
        for (int i = 2; i + 1 < contour.length; i += 2) {
            box.union(contour[i], contour[i + 1]);
        }
        Rect cut = new Rect();
        box.round(cut);
        if (!cut.intersect(0, 0, photo.getWidth(), photo.getHeight()) || cut.isEmpty()) {
            return false;
        }
        int w = cut.width();
        int h = cut.height();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, cut.left, cut.top, w, h);
        int turns = quarterTurns & 3;
        int width = turns % 2 == 0 ? w : h;
        int[] turned = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                if (filter == 1 || filter == 2) {
                    int grey = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                    if (filter == 2) {
                        grey = grey < 128 ? 0 : 255;
                    }
                    c = Color.rgb(grey, grey, grey);
                }
                // Clockwise quarter turns: (x, y) goes to (h-1-y, x), (w-1-x, h-1-y) or (y, w-1-x).
                int tx = turns == 0 ? x : turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int ty = turns == 0 ? y : turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                turned[ty * width + tx] = c;
            }
        }
        Bitmap document = Bitmap.createBitmap(turned, width, w * h / width, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(page + "_doc.jpg")) {
            return document.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
