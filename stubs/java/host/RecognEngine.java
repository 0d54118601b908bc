// Stand-in for the host's document recognition engine (part of the native host).
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.e1c.mobile.recogn.CaptureActivity;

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
                final float[] contour = rectangle(page + "_photo.jpg");
                final boolean written = extract(contour, (Integer) args[3], (Integer) args[4]);
                post(() -> CaptureActivity.onResultShotRecognition(written ? contour : new float[0], 0, written, 0L,
                        quality, quality, quality, quality, quality, "", ""));
                return null;
            }
            case "recogn.extractDocumentEx": {
                final boolean written = extract((float[]) args[1], (Integer) args[2], (Integer) args[3]);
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

    private static float[] rectangle(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float w = Math.max(options.outWidth, 0);
        float h = Math.max(options.outHeight, 0);
        return new float[] {0, 0, w, 0, w, h, 0, h};
    }

    /** Writes the page's document from its photo (see the class comment); returns whether it was written. */
    private static boolean extract(float[] contour, int quarterTurns, int filter) {
        Bitmap photo = BitmapFactory.decodeFile(page + "_photo.jpg");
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
        Matrix turn = new Matrix();
        turn.setRotate(quarterTurns * 90);
        Bitmap document = Bitmap.createBitmap(photo, cut.left, cut.top, cut.width(), cut.height(), turn, true);
        if (filter == 1 || filter == 2) {
            int[] pixels = new int[document.getWidth() * document.getHeight()];
            document.getPixels(pixels, 0, document.getWidth(), 0, 0, document.getWidth(), document.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int grey = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                if (filter == 2) {
                    grey = grey < 128 ? 0 : 255;
                }
                pixels[i] = Color.rgb(grey, grey, grey);
            }
            document = Bitmap.createBitmap(pixels, document.getWidth(), document.getHeight(), Bitmap.Config.ARGB_8888);
        }
        try (FileOutputStream out = new FileOutputStream(page + "_doc.jpg")) {
            return document.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
