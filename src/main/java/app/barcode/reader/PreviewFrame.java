package app.barcode.reader;

import android.graphics.Rect;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * One camera preview frame to decode: NV21 data, whose first dataHeight rows of rowStride bytes are the luminance
 * (Y) plane, the angle the display turns it by, and the part to decode in the turned frame (null: all of it).
 */
public final class PreviewFrame {

  private final byte[] data;
  private final int dataWidth;
  private final int dataHeight;
  private final int displayOrientation;
  private final int rowStride;
  private final Rect cropRect;

  public PreviewFrame(byte[] data, int dataWidth, int dataHeight, int displayOrientation, int rowStride,
                                 Rect cropRect) {
    this.data = data;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.displayOrientation = displayOrientation;
    this.rowStride = rowStride;
    // The camera manager refills its rectangle in place, and the frame is decoded on another thread.
    this.cropRect = cropRect == null ? null : new Rect(cropRect);
  }

  /** The luminance turned clockwise by the display orientation and cropped, as zxing's readers take it. */
  public PlanarYUVLuminanceSource luminance() {
    boolean sideways = displayOrientation == 90 || displayOrientation == 270;
    int width = sideways ? dataHeight : dataWidth;
    int height = sideways ? dataWidth : dataHeight;
    byte[] turned = new byte[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int sourceX = x;
        int sourceY = y;
        if (displayOrientation == 90) {
          sourceX = y;
          sourceY = dataHeight - 1 - x;
        } else if (displayOrientation == 180) {
          sourceX = dataWidth - 1 - x;
          sourceY = dataHeight - 1 - y;
        } else if (displayOrientation == 270) {
          sourceX = dataWidth - 1 - y;
          sourceY = x;
        }
        turned[y * width + x] = data[sourceY * rowStride + sourceX];
      }
    }
    Rect crop = cropRect == null || cropRect.isEmpty() ? new Rect(0, 0, width, height) : cropRect;
    return new PlanarYUVLuminanceSource(turned, width, height, crop.left, crop.top, crop.width(), crop.height(),
        false);
  }
}
