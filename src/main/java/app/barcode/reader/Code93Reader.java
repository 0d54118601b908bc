/*
 * Scans one row of bits for a Code 93 symbol. decodeRow slides a nine-element window of bar and
 * space widths along the row until toNarrowWidePattern yields the start pattern with white space
 * before it. It then records successive nine-element patterns and maps each one to a character by
 * its position in CHARACTER_ENCODINGS, until the start/stop pattern appears again. The counters
 * array and resultBuilder are instance fields that every call resets and reuses, so calls on one
 * instance must not overlap.
 */
package app.barcode.reader;

import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.Map;

public final class Code93Reader extends OneDReader {
    /**
     * Widths of the last nine runs, bar first; recordPattern also fills this same array for each
     * character.
     */
    public final int[] counters = new int[9];
    public static final int[] CHARACTER_ENCODINGS;
    public final StringBuilder resultBuilder = new StringBuilder(20);

    static {
        // Each entry is a 9-bit mask in the format toNarrowWidePattern returns. Entry i decodes to
        // character i of the alphabet string used below, so both must keep 43 entries in the same
        // order.
        CHARACTER_ENCODINGS = new int[]{52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76,
                28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 168, 162, 138, 42};
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map hints) throws NotFoundException {
        int[] counters = this.counters;
        // Both shared buffers still hold the previous call's contents, so they are reset first.
        Arrays.fill(counters, 0);
        StringBuilder result = this.resultBuilder;
        result.setLength(0);
        
        int end = row.size;
        int start = row.getNextSet(0);
        int length = counters.length;
        int i = start;
        int counterPosition = 0;
        boolean isWhite = false;
        while (i < end) {
            // The pixel has the colour of the current run, so that run's width grows by one.
            if (row.get(i) != isWhite) {
                i++;
                counters[counterPosition] = counters[counterPosition] + 1;
            } else if (counterPosition == length - 1) {
                int param;
                int charIndex;
                int lastPatternSize;
                char alphabetChar;
                String resultString;
                // 148 is the pattern of the '*' start/stop character
                if (toNarrowWidePattern(counters) == 148 && row.isRange(Math.max(0, start - ((i - start) / 2)), start)) {
                    // The start pattern's bounds are kept for the left result point.
                    int[] startEnd = new int[]{start, i};
                    start = row.getNextSet(startEnd[1]);
                    while (true) {
                        // Fills counters with the nine widths that begin at start, overwriting the
                        // sliding window.
                        OneDReader.recordPattern(start, row, counters);
                        param = toNarrowWidePattern(counters);
                        // A pattern without exactly three distinguishable wide elements ends the
                        // loop, and the row fails at the throw below.
                        if (param < 0) {
                            break;
                        }
                        charIndex = 0;
                        while (true) {
                            // No table entry matched. Only the start/stop pattern is accepted
                            // here; any other pattern rejects the row.
                            if (charIndex >= CHARACTER_ENCODINGS.length) {
                                if (param != 148) {
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                alphabetChar = '*';
                                break;
                            }
                            else if (CHARACTER_ENCODINGS[charIndex] == param) {
                                alphabetChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(charIndex);
                                break;
                            } else {
                                charIndex++;
                            }
                        }
                        result.append(alphabetChar);
                        int counterCount = counters.length;
                        // Adding the nine widths to start gives the first position past this
                        // character.
                        int sum = start;
                        int counterCount2 = 0;
                        while (counterCount2 < counterCount) {
                            sum += counters[counterCount2];
                            counterCount2++;
                        }
                        param = row.getNextSet(sum);
                        if (alphabetChar != '*') {
                            start = param;
                        } else {
                            // Drop the trailing stop character
                            result.setLength(result.length() - 1);
                            lastPatternSize = 0;
                            for (int counter : counters) {
                                lastPatternSize += counter;
                            }
                            // Unless the row ends right after the stop pattern, the gap after it
                            // must be at least half its width. For example, a width of 36 with the
                            // next bar 50 past its start leaves a gap of 14, and 28 < 36 rejects
                            // the row.
                            if (param != end && ((param - start) - lastPatternSize) * 2 < lastPatternSize) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            // A start pattern followed directly by the stop pattern gives no text
                            // and is rejected.
                            if (result.length() == 0) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            resultString = result.toString();
                            // Left point is the centre of the start pattern; right point is the
                            // centre of the stop pattern.
                            float left = (startEnd[1] + startEnd[0]) / 2.0f;
                            float right = lastPatternSize / 2.0f + start;
                            ResultPoint[] resultPoints = new ResultPoint[]{new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)};
                            Result zxingResult = new Result(resultString, resultPoints, 3);
                            zxingResult.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]A0");
                            return zxingResult;
                        }
                    }
                    throw NotFoundException.getNotFoundInstance();
                }
                // Slide the window of counters forward by one bar/space pair
                start += counters[0] + counters[1];
                // Keeps the last seven widths, starts a new run of width 1 for the pixel at i and
                // flips the colour; after the shift the window again begins on a bar.
                counterPosition = length - 2;
                System.arraycopy(counters, 2, counters, 0, counterPosition);
                counters[counterPosition] = 0;
                counters[counterPosition + 1] = 0;
                counters[counterPosition] = 1;
                isWhite = !isWhite;
                i++;
            } else {
                // The window is not full yet, so the pixel at i opens the next counter.
                counterPosition++;
                counters[counterPosition] = 1;
                isWhite = !isWhite;
                i++;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Turns the element widths into a bit pattern marking the wide elements.
     * Returns -1 unless exactly three wide elements can be told apart.
     */
    public static int toNarrowWidePattern(int[] counters) {
        int length = counters.length;
        int j = 0;
        int lowestThreshold = 0;
        while (true) {
            // Finds the smallest width above the threshold; every width larger than it counts as
            // wide in this pass.
            int lowestPeakUpperBound = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < lowestPeakUpperBound && counter > lowestThreshold) {
                    lowestPeakUpperBound = counter;
                }
            }
            int upperPeakCount = 0;
            int upperPeakTotal = 0;
            int binaryRepresentation = 0;
            for (int i = 0; i < length; i++) {
                int counter2 = counters[i];
                if (counter2 > lowestPeakUpperBound) {
                    // counters[0] maps to the highest of the nine bits and counters[8] to bit 0.
                    binaryRepresentation |= 1 << ((length - 1) - i);
                    upperPeakCount++;
                    upperPeakTotal += counter2;
                }
            }
            // With exactly three wide elements, a single one at least half their total rejects the
            // pattern. For example, wide widths 6, 3 and 3 total 12, and 6 * 2 >= 12 gives -1.
            if (upperPeakCount == 3) {
                while (j < length && upperPeakCount > 0) {
                    int counter3 = counters[j];
                    if (counter3 > lowestPeakUpperBound) {
                        upperPeakCount--;
                        if ((counter3 * 2) >= upperPeakTotal) {
                            return -1;
                        }
                    }
                    j++;
                }
                return binaryRepresentation;
            } else if (upperPeakCount <= 3) {
                return -1;
            } else {
                // More than three elements are wide, so the threshold is raised and the next pass
                // also treats this width as narrow.
                lowestThreshold = lowestPeakUpperBound;
            }
        }
    }
}
