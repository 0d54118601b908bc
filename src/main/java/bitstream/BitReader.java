package bitstream;

import com.google.zxing.common.BitSource;

/**
 * Reads bits from bytes, most significant bit first. zxing's BitSource does the work.
 */
public final class BitReader {

  private final BitSource source;

  public BitReader(byte[] bytes) {
    source = new BitSource(bytes);
  }

  /** How many bits are left to read. */
  public int available() {
    return source.available();
  }

  public int readBits(int numBits) {
    return source.readBits(numBits);
  }
}
