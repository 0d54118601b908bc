package app.barcode.reader;

/**
 * One row of pixels for the row readers: a set bit is black. zxing's BitArray holds the bits and does the work.
 */
public final class BitArray {

  public final int size;
  private final com.google.zxing.common.BitArray bits;

  public BitArray(com.google.zxing.common.BitArray bits) {
    this.bits = bits;
    this.size = bits.getSize();
  }

  public boolean get(int i) {
    return bits.get(i);
  }

  /** The first set bit at or after from, or size when there is none. */
  public int getNextSet(int from) {
    return bits.getNextSet(from);
  }

  /** True when every bit from start up to end (exclusive) is unset, that is white. */
  public boolean isRange(int start, int end) {
    return bits.isRange(start, end, false);
  }
}
