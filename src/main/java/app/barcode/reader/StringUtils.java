package app.barcode.reader;

import java.nio.charset.Charset;

/**
 * Text helpers of the decoders. The charset is zxing's: null where the platform has no GB2312.
 */
public final class StringUtils {

  public static final Charset GB2312_CHARSET = com.google.zxing.common.StringUtils.GB2312_CHARSET;
}
