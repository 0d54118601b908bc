package app.barcode.reader;

import bitstream.BitReader;

import com.google.zxing.common.StringUtils;

/**
 * QR 코드의 숫자, 영숫자 및 한자 세그먼트를 디코딩합니다.
 */
public abstract class SegmentDecoder {

  /**
   * Index order matters because pairs decode as 45 * first + second, and digits use the first ten
   * entries.
   */
  public static final char[] ALPHANUMERIC_CHARS =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

  public static char lookupAlphanumeric(int index) throws FormatException {
    if (index >= ALPHANUMERIC_CHARS.length) {
      throw FormatException.getFormatInstance();
    }
    return ALPHANUMERIC_CHARS[index];
  }

  public static void decodeHanziSegment(BitReader bits, StringBuilder result, int count) throws FormatException {
    // Without a GB2312 charset the segment cannot be decoded, so it fails as a format error.
    if (StringUtils.GB2312_CHARSET == null) {
      throw FormatException.getFormatInstance();
    }
    // Don't crash trying to read more bits than we have available.
    if (count * 13 > bits.available()) {
      throw FormatException.getFormatInstance();
    }

    // Each character will require 2 bytes. Read the characters as 2-byte pairs
    // and decode as GB2312 afterwards
    byte[] buffer = new byte[2 * count];
    int offset = 0;
    while (count > 0) {
      // Each 13 bits encodes a 2-byte character
      int twoBytes = bits.readBits(13);
      // For example, 100 gives 1 << 8 | 4 = 0x104, which is below 0xA00, so the bytes are 0xA2
      // 0xA5.
      int assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
      if (assembledTwoBytes < 0x00A00) {
        // In the 0xA1A1 to 0xAAFE range
        assembledTwoBytes += 0x0A1A1;
      } else {
        // In the 0xB0A1 to 0xFAFE range
        assembledTwoBytes += 0x0A6A1;
      }
      buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
      buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
      offset += 2;
      count--;
    }

    result.append(new String(buffer, StringUtils.GB2312_CHARSET));
  }

  public static void decodeAlphanumericSegment(BitReader bits,
                                               StringBuilder result,
                                               int count,
                                               boolean fc1InEffect) throws FormatException {
    // Read two characters at a time
    int start = result.length();
    // For example, 779 gives 779 / 45 = 17, which is 'H', and 779 % 45 = 14, which is 'E'.
    while (count > 1) {
      if (bits.available() < 11) {
        throw FormatException.getFormatInstance();
      }
      int nextTwoCharsBits = bits.readBits(11);
      result.append(lookupAlphanumeric(nextTwoCharsBits / 45));
      result.append(lookupAlphanumeric(nextTwoCharsBits % 45));
      count -= 2;
    }
    if (count == 1) {
      // special case: one character left
      if (bits.available() < 6) {
        throw FormatException.getFormatInstance();
      }
      result.append(lookupAlphanumeric(bits.readBits(6)));
    }
    // Only characters appended by this call, from start on, are rewritten.
    if (fc1InEffect) {
      // We need to massage the result a bit if in an FNC1 mode:
      for (int i = start; i < result.length(); i++) {
        if (result.charAt(i) == '%') {
          // After a deletion the kept '%' is passed over, so "%%%%" becomes "%%".
          if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
            // %% is rendered as %
            result.deleteCharAt(i + 1);
          } else {
            // In alpha mode, % should be converted to FNC1 separator 0x1D
            result.setCharAt(i, (char) 0x1D);
          }
        }
      }
    }
  }

  public static void decodeNumericSegment(BitReader bits,
                                          StringBuilder result,
                                          int count) throws FormatException {
    // Read three digits at a time
    while (count >= 3) {
      // Each 10 bits encodes three digits
      if (bits.available() < 10) {
        throw FormatException.getFormatInstance();
      }
      int threeDigitsBits = bits.readBits(10);
      // Ten bits reach 1023, so values from 1000 up are invalid. A value of 123 yields "123".
      if (threeDigitsBits >= 1000) {
        throw FormatException.getFormatInstance();
      }
      result.append(lookupAlphanumeric(threeDigitsBits / 100));
      result.append(lookupAlphanumeric((threeDigitsBits / 10) % 10));
      result.append(lookupAlphanumeric(threeDigitsBits % 10));
      count -= 3;
    }
    if (count == 2) {
      // Two digits left over to read, encoded in 7 bits
      if (bits.available() < 7) {
        throw FormatException.getFormatInstance();
      }
      int twoDigitsBits = bits.readBits(7);
      // Seven bits reach 127, so values from 100 up are invalid.
      if (twoDigitsBits >= 100) {
        throw FormatException.getFormatInstance();
      }
      result.append(lookupAlphanumeric(twoDigitsBits / 10));
      result.append(lookupAlphanumeric(twoDigitsBits % 10));
    } else if (count == 1) {
      // One digit left over to read
      if (bits.available() < 4) {
        throw FormatException.getFormatInstance();
      }
      int digitBits = bits.readBits(4);
      // Four bits reach 15, so values from 10 up are invalid.
      if (digitBits >= 10) {
        throw FormatException.getFormatInstance();
      }
      result.append(lookupAlphanumeric(digitBits));
    }
  }

}
