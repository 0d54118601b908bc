/*
 * Holds one decoding candidate: a result index, its counter widths, and result points at start and
 * end on the given row. Equality and hash code use only resultIndex, so candidates that share an
 * index collapse in hash sets and maps.
 */
package app.barcode.reader;

import com.google.zxing.ResultPoint;

public final class ScanCandidate {

  public final int resultIndex;
  public final int[] counterValues;
  public final ResultPoint[] resultPoints;

  public ScanCandidate(int resultIndex,
                       int start,
                       int end,
                       int rowNumber,
                       int[] counters) {
    this.resultIndex = resultIndex;
    // The array is stored as passed, not copied, so later changes by the caller show through.
    this.counterValues = counters;
    resultPoints = new ResultPoint[]{new ResultPoint(start, rowNumber), new ResultPoint(end, rowNumber)};
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ScanCandidate && resultIndex == ((ScanCandidate) other).resultIndex;
  }

  @Override
  public int hashCode() {
    return resultIndex;
  }
}
