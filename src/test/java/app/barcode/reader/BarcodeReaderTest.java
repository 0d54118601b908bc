package app.barcode.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bitstream.BitReader;

import com.google.zxing.oned.Code39Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest {

    /** A row with the writer's bars from pixel 10 on, one pixel a module, white around them. */
    static BitArray row(String text, int keep) {
        boolean[] bars = new Code39Writer().encode(text);
        com.google.zxing.common.BitArray bits = new com.google.zxing.common.BitArray(bars.length + 20);
        for (int i = 0; i < Math.min(keep, bars.length); i++) {
            if (bars[i]) {
                bits.set(10 + i);
            }
        }
        return new BitArray(bits);
    }

    /** Bits given as value, width pairs, most significant bit first. */
    static BitReader bits(int... valueWidth) {
        byte[] bytes = new byte[8];
        int n = 0;
        for (int k = 0; k < valueWidth.length; k += 2) {
            for (int b = valueWidth[k + 1] - 1; b >= 0; b--, n++) {
                bytes[n / 8] |= ((valueWidth[k] >> b) & 1) << (7 - n % 8);
            }
        }
        return new BitReader(java.util.Arrays.copyOf(bytes, (n + 7) / 8));
    }

    @Test
    public void codeRowDecodesToItsTextAndEnds() throws Exception {
        Result result = new Code93Reader().decodeRow(5, row("HELLO-123", Integer.MAX_VALUE), null);
        assertEquals("HELLO-123", result.text);
        // Characters are 12 modules and a gap: the start pattern spans 10..22, the stop character 140..152.
        assertEquals(16f, result.resultPoints[0].getX(), 0f);
        assertEquals(146f, result.resultPoints[1].getX(), 0f);
        assertEquals(5f, result.resultPoints[1].getY(), 0f);
        assertEquals("]A0", result.resultMetadata.get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
    }

    @Test
    public void rowWithoutCodeIsNotFound() {
        assertThrows(NotFoundException.class, () -> new Code93Reader().decodeRow(0, row("A", 0), null));
        // Cut before the stop character: the next character's pattern runs off the row.
        assertThrows(NotFoundException.class, () -> new Code93Reader().decodeRow(0, row("AB", 38), null));
    }

    @Test
    public void segmentsDecode() throws Exception {
        StringBuilder text = new StringBuilder();
        SegmentDecoder.decodeNumericSegment(bits(123, 10), text, 3);
        SegmentDecoder.decodeAlphanumericSegment(bits(17 * 45 + 14, 11), text, 2, false);
        // "A%" in an FNC1 symbol: % is the group separator.
        SegmentDecoder.decodeAlphanumericSegment(bits(10 * 45 + 38, 11), text, 2, true);
        // GB2312 D6D0 and CEC4, as 13-bit values (high - 0xA6) * 0x60 + (low - 0xA1).
        SegmentDecoder.decodeHanziSegment(bits(0x30 * 0x60 + 0x2F, 13, 0x28 * 0x60 + 0x23, 13), text, 2);
        assertEquals("123HEA\u001D\u4E2D\u6587", text.toString());
    }

    @Test
    public void badSegmentsAreFormatErrors() {
        assertThrows(FormatException.class, () -> SegmentDecoder.decodeNumericSegment(bits(12, 7), new StringBuilder(), 3));
        assertThrows(FormatException.class, () -> SegmentDecoder.decodeNumericSegment(bits(1000, 10), new StringBuilder(), 3));
    }
}
