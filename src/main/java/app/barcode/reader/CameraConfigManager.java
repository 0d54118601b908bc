package app.barcode.reader;

import android.graphics.Point;
import android.hardware.Camera;

import com.google.zxing.client.android.CaptureActivity;

import java.util.List;

/**
 * The camera settings of the barcode scanning screen: the preview size openDriver chose and the parameters
 * applied to the camera.
 */
public final class CameraConfigManager {

  public final CaptureActivity activity;
  /** The chosen preview size, null until the camera is opened. */
  public Point cameraResolution;

  /** CameraManager passes 4 as kind; these settings do not use it. */
  public CameraConfigManager(int kind, CaptureActivity activity) {
    this.activity = activity;
  }

  public static boolean isTorchSupported(Camera camera) {
    List<String> modes = camera.getParameters().getSupportedFlashModes();
    return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
  }

  public static void setTorch(boolean on, Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    camera.setParameters(parameters);
  }

  /** Applies the chosen preview size and, out of safe mode, auto focus where the camera has it. */
  public void setDesiredCameraParameters(boolean safeMode, Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (!safeMode && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }
    camera.setParameters(parameters);
  }
}
