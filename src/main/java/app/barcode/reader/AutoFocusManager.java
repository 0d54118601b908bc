package app.barcode.reader;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the camera focusing while the preview runs, when its focus mode is auto or macro: one focus pass, then
 * the next one two seconds after it ends, until stop.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {

  private static final long INTERVAL_MS = 2000L;

  private final Camera camera;
  private final boolean useAutoFocus;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean stopped;

  public AutoFocusManager(Camera camera) {
    this.camera = camera;
    String mode = camera.getParameters().getFocusMode();
    useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    run();
  }

  @Override
  public synchronized void run() {
    if (useAutoFocus && !stopped) {
      camera.autoFocus(this);
    }
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    handler.postDelayed(this, INTERVAL_MS);
  }

  public synchronized void stop() {
    stopped = true;
    handler.removeCallbacks(this);
    if (useAutoFocus) {
      camera.cancelAutoFocus();
    }
  }
}
