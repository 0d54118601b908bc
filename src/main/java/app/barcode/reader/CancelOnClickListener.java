package app.barcode.reader;

import com.google.zxing.ResultPoint;

/**
 * A point of a decoded barcode, in the pixels of the image it was read from (x along the row, y the row number).
 */
public final class CancelOnClickListener extends ResultPoint {

  public CancelOnClickListener(float x, float y) {
    super(x, y);
  }
}
