package app.barcode.reader;

/**
 * Thrown by a reader when the image or row holds no barcode it can read.
 */
public final class NotFoundException extends Exception {

  public static NotFoundException getNotFoundInstance() {
    return new NotFoundException();
  }
}
