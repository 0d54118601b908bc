// Stand-in for the host's document recognition engine (part of the native host).
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.e1c.mobile.recogn.CaptureActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the host's document recognition engine behind the scanner's natives. It answers
 * from each call's own input, on the UI thread as the engine does: a preview frame gets the frame's
 * outline, a photo gets its full rectangle as contour and a document file that is the photo turned
 * by the asked quarter turns, with the quality figure the host is given (quality).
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
                final boolean written = extract((Integer) args[3]);
                final float[] contour = rectangle(page + "_photo.jpg");
                post(() -> CaptureActivity.onResultShotRecognition(contour, 0, written, 0L,
                        quality, quality, quality, quality, quality, "", ""));
                return null;
            }
            case "recogn.extractDocumentEx": {
                final boolean written = extract((Integer) args[2]);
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

    /** Writes the page's document as its photo turned by quarterTurns; returns whether it was written. */
    private static boolean extract(int quarterTurns) {
        String photo = page + "_photo.jpg";
        try (FileOutputStream out = new FileOutputStream(page + "_doc.jpg")) {
            Bitmap bitmap = BitmapFactory.decodeFile(photo);
            if (bitmap == null) {
                out.write(Files.readAllBytes(Paths.get(photo)));
                return true;
            }
            Matrix turn = new Matrix();
            turn.setRotate(quarterTurns * 90);
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
