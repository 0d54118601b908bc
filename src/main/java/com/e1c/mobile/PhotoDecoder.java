/*
 * Built on the UI thread, where the camera rotation is read once, then run in the background:
 * doInBackground returns the saved file's path, or null with error set, and onPostExecute applies
 * that result to the capture screen on the UI thread. Only the decoder that act still holds in
 * photoDecoder acts on its result; a superseded one is dropped.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the photo that the capture screen returns: the shot turned upright (or marked so in EXIF when autoRotate
 * is off), scaled to fit the asked width and height taken in the photo's own orientation, keeping its proportions,
 * grey when monochrome, with the stamp text, as a JPEG of the asked quality under the cache's multimedia/photo. If OK
 * was tapped meanwhile, it ends the screen with the photo.
 */
public class PhotoDecoder extends AsyncTask<Void, Void, String> {
    public final CaptureActivity act;
    public final CameraController camera;
    public final Bitmap bitmap;
    public final CaptureResult result;
    public final byte[] jpeg;
    public final int rotation;
    /**
     * Written in the background only when the result is null, and read in onPostExecute to fail
     * the screen.
     */
    public String error;

    public PhotoDecoder(CaptureActivity act, CameraController camera, Bitmap bitmap, CaptureResult result, byte[] jpeg) {
        this.act = act;
        this.camera = camera;
        this.bitmap = bitmap;
        this.result = result;
        this.jpeg = jpeg;
        // getCameraRotation counts counter-clockwise; the rotation is read now, on the UI thread
        this.rotation = (360 - CaptureActivity.getCameraRotation(result.mirrored)) % 360;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Bitmap photo = bitmap;
            // With autoRotate the pixels themselves are turned, so the later EXIF step is skipped;
            // width and height swap for 90 and 270.
            if (act.autoRotate && rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
            int width = act.width > 0 ? act.width : photo.getWidth();
            int height = act.height > 0 ? act.height : photo.getHeight();
            // The asked box is taken in the photo's orientation: asking 1920x1080 for a 3000x4000
            // photo swaps it to 1080x1920, fit is min(0.36, 0.48) = 0.36, and the result is
            // 1080x1440.
            if ((width > height) != (photo.getWidth() > photo.getHeight())) {
                int asked = width;
                width = height;
                height = asked;
            }
            float fit = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
            // Rounding never drops a side below one pixel; a box larger than the photo scales it
            // up, as fit can exceed 1.
            width = Math.max(1, Math.round(photo.getWidth() * fit));
            height = Math.max(1, Math.round(photo.getHeight() * fit));
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (act.monochrome) {
                ColorMatrix grey = new ColorMatrix();
                grey.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(grey));
            }
            Matrix scale = new Matrix();
            scale.setScale((float) width / photo.getWidth(), (float) height / photo.getHeight());
            canvas.drawBitmap(photo, scale, paint);
            if (act.photostamp != null && !act.photostamp.isEmpty()) {
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.WHITE);
                // The text is a thirtieth of the height, at least 12, and its right end and
                // baseline sit one text size in from the right and bottom edges.
                text.setTextSize(Math.max(12, height / 30f));
                text.setShadowLayer(2, 1, 1, Color.BLACK);
                text.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(act.photostamp, width - text.getTextSize(), height - text.getTextSize(), text);
            }
            File file = Utils.createCacheFile(CaptureActivity.PHOTO_DIR, ".jpg");
            // A null file means the cache file could not be made; the screen then fails with this
            // message.
            if (file == null) {
                error = "Cannot create the photo file";
                return null;
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                // Any quality outside 1 to 100, including 0, gives 100.
                out.compress(Bitmap.CompressFormat.JPEG, act.quality > 0 && act.quality <= 100 ? act.quality : 100, stream);
            }
            // Without autoRotate the pixels keep the sensor's orientation and only the EXIF tag
            // tells viewers to turn them by rotation.
            if (!act.autoRotate && rotation != 0) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                        : rotation == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : ExifInterface.ORIENTATION_ROTATE_270));
                exif.saveAttributes();
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // a photo the user retook no longer speaks for the screen
        if (act.photoDecoder != this) {
            return;
        }
        // Cleared first, so the screen no longer waits on this decoder whatever the outcome.
        act.photoDecoder = null;
        if (path == null) {
            act.finishWithFailure(error);
            return;
        }
        act.outputPath = path;
        // Only with the progress bar set does the screen end here; otherwise the path stays in
        // outputPath for later use.
        if (act.progressBar != null) {
            act.releaseCameraViews();
            act.resultMimeType = "image/jpeg";
            act.resultCode = 0;
            act.finish();
        }
    }
}
