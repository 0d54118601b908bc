package app.barcode.reader;

import com.google.zxing.ResultPoint;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a reader decoded: the text, the points it found and the format code the reader gives, with metadata.
 */
public final class Result {

  public final String text;
  public final ResultPoint[] resultPoints;
  public final int format;
  public final Map<ResultMetadataType, Object> resultMetadata = new EnumMap<>(ResultMetadataType.class);

  public Result(String text, ResultPoint[] resultPoints, int format) {
    this.text = text;
    this.resultPoints = resultPoints;
    this.format = format;
  }

  public void putMetadata(ResultMetadataType type, Object value) {
    resultMetadata.put(type, value);
  }
}
