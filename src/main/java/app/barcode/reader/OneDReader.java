package app.barcode.reader;

import java.util.Arrays;
import java.util.Map;

/**
 * Base of the readers that decode one row of pixels at a time.
 */
public abstract class OneDReader {

  public abstract Result decodeRow(int rowNumber, BitArray row, Map hints) throws NotFoundException;

  /**
   * Fills counters with the widths of the runs of one colour that follow each other from start, the first run
   * having the colour of the pixel at start. Throws NotFoundException when the row ends before the counters are
   * filled, unless the last run ends just at the row's end.
   */
  public static void recordPattern(int start, BitArray row, int[] counters) throws NotFoundException {
    Arrays.fill(counters, 0);
    int end = row.size;
    if (start >= end) {
      throw NotFoundException.getNotFoundInstance();
    }
    boolean black = row.get(start);
    int position = 0;
    for (int i = start; i < end; i++) {
      if (row.get(i) == black) {
        counters[position]++;
      } else if (++position == counters.length) {
        break;
      } else {
        counters[position] = 1;
        black = !black;
      }
    }
    // The loop stops early only once every counter is filled; at the row's end the last one may still be open.
    if (position < counters.length - 1) {
      throw NotFoundException.getNotFoundInstance();
    }
  }
}
