/*
 * Receives camera preview frames and, once both a camera resolution and a handler are set, wraps
 * the frame bytes with the resolution, display orientation and framing rectangle into a
 * PreviewFrame and posts it to the handler under handlerMessage. The handler field is cleared
 * after each delivery, so the caller must set handler again before another frame is forwarded.
 */
package app.barcode.reader;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

import com.google.zxing.client.android.oldcamera.CameraManager;

/**
 * 사진 미리보기용 콜백으로, 사진을 수신할 때마다 핸들러로 보냅니다.
 */
public final class CameraPreviewCallback implements Camera.PreviewCallback {

  public final CameraConfigManager configHolder;
  public final CameraManager cameraManager;
  public com.google.zxing.client.android.DecodeHandler handler;
  public int handlerMessage;

  public CameraPreviewCallback(CameraConfigManager configHolder, CameraManager cameraManager) {
    this.configHolder = configHolder;
    this.cameraManager = cameraManager;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Point cameraResolution = configHolder.cameraResolution;
    // Copied to a local so the null check and the send use the same handler reference.
    Handler thePreviewHandler = handler;
    if (cameraResolution != null && thePreviewHandler != null) {
      PreviewFrame source = new PreviewFrame(data,
          cameraResolution.x,
          cameraResolution.y,
          cameraManager.displayOrientation,
          cameraResolution.x,
          cameraManager.getFramingRectInPreview());
      thePreviewHandler.obtainMessage(handlerMessage, source).sendToTarget();
      // The handler receives only one frame per request
      handler = null;
    }
  }

}
