/*
 * Orders camera sizes by pixel area, largest first: the size with more pixels compares as smaller,
 * so sorting puts it earlier.
 */
package app.barcode.reader;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 카메라 해상도용 최대 영역 비교기입니다.
 */
public final class CameraSizeComparator implements Comparator<Camera.Size> {
  @Override
  public int compare(Camera.Size a, Camera.Size b) {
    int aPixels = a.height * a.width;
    int bPixels = b.height * b.width;
    if (bPixels < aPixels) {
      return -1;
    }
    if (bPixels > aPixels) {
      return 1;
    }
    return 0;
  }
}
