package app.barcode.reader;

/**
 * Thrown when a barcode was found but its data breaks the rules of its format.
 */
public final class FormatException extends Exception {

  public static FormatException getFormatInstance() {
    return new FormatException();
  }
}
