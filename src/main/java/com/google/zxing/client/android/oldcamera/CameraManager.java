/*
 * Runs the legacy android.hardware.Camera for barcode scanning. openDriver picks a camera and a
 * preview size, applies the camera parameters, then adds a full-screen SurfaceView and starts the
 * preview. The SurfaceHolder callbacks attach the camera to that surface. Each surface change runs
 * updateLayout, which stretches the view to the camera's aspect ratio, recomputes the square scan
 * frame in screen and preview coordinates, and places the header container above it. The camera,
 * the previewing flag, screenResolution and the framing rects are shared between these paths, and
 * the object's own lock guards most of their use; closeDriver resets them all for the next
 * openDriver.
 */
package com.google.zxing.client.android.oldcamera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.DecodeHandler;
import com.google.zxing.client.android.PreviewHandler;

import app.barcode.reader.AutoFocusManager;
import app.barcode.reader.CameraConfigManager;
import app.barcode.reader.CameraPreviewCallback;
import app.barcode.reader.CameraSizeComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.com.tracktor.qtee.R;

/**
 * 此对象负责访问和管理相机服务及所有相关操作。
 */
public final class CameraManager implements SurfaceHolder.Callback, CameraStateListener {
	public final CaptureActivity activity;
	public final CameraConfigManager configManager;
	public final CameraPreviewCallback previewCallback;
	/**
	 * Created anew on every openDriver; closeDriver stops it and sets it back to null.
	 */
	public AutoFocusManager autoFocusManager;
	/**
	 * Stays -1 until openDriver or updateLayout picks a camera; getCameraDisplayOrientation passes
	 * this id to Camera.getCameraInfo.
	 */
	public int cameraId = -1;

	/**
	 * A single instance that getFramingRect updates in place, so callers holding a reference see
	 * later updates.
	 */
	public final Rect framingRect = new Rect();
	/**
	 * Acts as a cache: a null or zero-sized rect makes getFramingRectInPreview compute it again.
	 */
	public Rect framingRectInPreview = new Rect();
	public int displayOrientation = 0;
	public Camera camera;
	public boolean previewing;
	public SurfaceView surfaceView;
	/**
	 * The size last applied to surfaceView's layout params; zero means none has been applied since
	 * the last close.
	 */
	public int surfaceWidth, surfaceHeight;
	public PreviewHandler handler;
	/**
	 * Set only by updateLayout, from the display metrics plus any multi-window status bar offset;
	 * null before the first layout and after closeDriver.
	 */
	public Point screenResolution;

	public CameraManager(CaptureActivity activity) {
		this.activity = activity;
		configManager = new CameraConfigManager(4, activity);
		previewCallback = new CameraPreviewCallback(configManager, this);
	}

	/** 关闭相机驱动。 */
	public final synchronized void closeDriver() {
		// Auto-focus is stopped before the camera is released.
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
			// 重置框的建议值。
			framingRect.setEmpty();
			// An empty preview rect fails the cache check in getFramingRectInPreview, so the frame
			// is computed again after the next open.
			framingRectInPreview.setEmpty();
		}
		// The next openDriver starts the preview again, on a new surface that is laid out afresh.
		if (previewing) {
			previewing = false;
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
			// Clearing screenResolution and the stored surface size lets updateLayout's change
			// checks pass on the new surface.
			screenResolution = null;
			surfaceWidth = surfaceHeight = 0;
		}
	}

	/** 设置处理器以在下一个预览时接收一条消息。 */
	public final synchronized void requestPreviewFrame(DecodeHandler decodeHandler) {
		// The request is dropped unless a preview is running. A one-shot callback delivers only
		// the next frame, so a further call is needed for each later frame.
		if (camera != null && previewing) {
			previewCallback.handler = decodeHandler;
			previewCallback.handlerMessage = R.id.decode;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** 关闭相机闪光灯。 */
	public final synchronized void turnOffTorch() {
		if (camera != null && CameraConfigManager.isTorchSupported(camera))
			CameraConfigManager.setTorch(false, camera);
	}

	/** 返回预览的显示方向。 */
	public final int getCameraDisplayOrientation() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;

		// Maps the display rotation constant to degrees; any other value stays at 0.
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int result;
		// Front camera, sensor 270, rotation 90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
		// Mirroring the front image requires the reversed direction.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // 补偿。
		} else {
			// Back camera, sensor 90, rotation 0: (90 - 0 + 360) % 360 = 90. Adding 360 keeps the
			// value non-negative.
			result = (info.orientation - degrees + 360) % 360;
		}

		return result;
	}

	/**
	 * 在屏幕上计算出用于扫描的条形码。此代码将靠近自然扫描范围，而不是应用程序的 UI 元素。
	 * 
	 * @return {@link Rect}屏幕坐标中代表用户应将条形码与之对齐以进行解码的框限制。当很好框架不能为时可能为空
	 *         条形码的打开尺寸未知
	 */
	public synchronized final Rect getFramingRect() {
		// Returns null until openDriver has opened a camera and updateLayout has set
		// screenResolution.
		if (camera == null || screenResolution == null) {
			// 相机尚未准备好并且没有尺寸。
			return null;
		}
		// Centers the largest square that fits the screen. Example 1920x1080: side 1080, left 420,
		// top 0, giving (420, 0, 1500, 1080).
		int smallestDimension = Math.min(screenResolution.x, screenResolution.y);
		int leftOffset = (screenResolution.x - smallestDimension) / 2;
		int topOffset = (screenResolution.y - smallestDimension) / 2;
		framingRect.set(leftOffset, topOffset, leftOffset + smallestDimension,
				topOffset + smallestDimension);
		return framingRect;
	}

	/**
	 * 计算预览框，该预览框的坐标位于 {@link #getFramingRect} 的坐标内。
	 * 
	 * @return {@link Rect}表示预览表面上方形的框限制
	 */
	public synchronized final Rect getFramingRectInPreview() {
		// Serves the cached rect while it has a non-zero size.
		if (framingRectInPreview != null && framingRectInPreview.height() != 0 && framingRectInPreview.width() != 0)
			return framingRectInPreview;

		framingRectInPreview = new Rect();
		Rect framingRect = getFramingRect();
		if (framingRect == null)
			return null;

		// The preview size that openDriver chose.
		Point cameraResolution = configManager.cameraResolution;
		if (cameraResolution == null)
			// 尚未设置预览大小。
			return null;

		// 纵向相机返回的文档显示详细信息尺寸以宽度优先报告，但未选中它期望尺寸可以保存为高度优先。在这种情况下需要显式切换。
		int cameraWidth, cameraHeight;
		int cameraDisplayOrientation = getCameraDisplayOrientation();
		// At 90 or 270 degrees the preview is rotated on screen, so its width and height are
		// swapped before scaling.
		if (cameraDisplayOrientation == 90 || cameraDisplayOrientation == 270) {
			// 纵向
			cameraWidth = cameraResolution.y;
			cameraHeight = cameraResolution.x;
		} else {
			// 横向
			cameraWidth = cameraResolution.x;
			cameraHeight = cameraResolution.y;
		}

		// 通过屏幕分辨率缩放 framingRect，以获得预览的校正比例。
		framingRectInPreview.set(framingRect.left * cameraWidth / screenResolution.x,
								framingRect.top * cameraHeight / screenResolution.y,
								framingRect.right * cameraWidth / screenResolution.x,
								framingRect.bottom * cameraHeight / screenResolution.y);

		// Example with screen 1920x1080, preview 1280x720 at 0 degrees and frame (420, 0, 1500,
		// 1080): 420*1280/1920=280, 1500*1280/1920=1000, 1080*720/1080=720, giving (280, 0, 1000,
		// 720). Integer division truncates each value.
		return framingRectInPreview;
	}

	/** 打开相机驱动并初始化硬件参数。 */
	public final void openDriver() {
		// When a camera is already open, camera selection is skipped and only the configuration
		// below runs again.
		Camera localCamera = camera;
		if (localCamera == null) {
			// 选择并打开相机；没有后置相机时使用第一个相机。
			int foundCameraId = -1;
			// The loop stops at the first back-facing camera. If the loop finishes without one,
			// the index equals numCameras and is reset to 0. With no cameras at all it stays -1
			// and the method returns early.
			int numCameras = Camera.getNumberOfCameras();
			if (numCameras != 0) {
				for (foundCameraId = 0; foundCameraId < numCameras; foundCameraId++) {
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(foundCameraId, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						break;
					}
				}
				if (foundCameraId >= numCameras)
					foundCameraId = 0;
			}

			if (foundCameraId < 0)
				localCamera = null;
			else {
				localCamera = Camera.open(foundCameraId);
				this.cameraId = foundCameraId;
			}

			if (localCamera == null)
				return;

			// The camera is stored only after its orientation is set, so every later step in this
			// method sees a configured camera.
			localCamera.setDisplayOrientation(getCameraDisplayOrientation());

			this.camera = localCamera;
		}

		// 根据屏幕分辨率选择相机预览尺寸。
		Camera.Parameters parameters = localCamera.getParameters();
		Display display = ((WindowManager) configManager.activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// From here on the screen size is treated as landscape (width at least height), for
		// matching preview sizes only; the screenResolution field is left unchanged.
		if (width < height) {
			Log.i("CameraConfiguration", "Display reports portrait orientation; assuming this is incorrect");
			int temp = width;
			width = height;
			height = temp;
		}
		Point screenPoint = new Point(width, height);
		Log.i("CameraConfiguration", "Screen resolution: " + screenPoint);

		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		Point bestPreviewSize;
		if (supportedPreviewSizes != null) {
			List<Camera.Size> sortedSizes = new ArrayList<>(supportedPreviewSizes);
			// Sizes are checked in the comparator's order; this order breaks ties, because a later
			// size replaces the best only with a strictly smaller difference.
			Collections.sort(sortedSizes, new CameraSizeComparator());
			if (Log.isLoggable("CameraConfiguration", Log.INFO)) {
				StringBuilder sizesString = new StringBuilder();
				for (Camera.Size size : sortedSizes) {
					sizesString.append(size.width);
					sizesString.append('x');
					sizesString.append(size.height);
					sizesString.append(' ');
				}
				Log.i("CameraConfiguration", "Supported preview sizes: " + sizesString);
			}

			float screenAspectRatio = (float) screenPoint.x / screenPoint.y;
			float bestDiff = Float.POSITIVE_INFINITY;
			boolean exactMatch = false;
			bestPreviewSize = null;
			for (Camera.Size size : sortedSizes) {
				int realWidth = size.width;
				int realHeight = size.height;
				int pixels = realWidth * realHeight;
				// 跳过过小或过大的预览尺寸。
				if (pixels < 163840 || pixels > 2621440)
					continue;

				// Each candidate is flipped to landscape as well, so a portrait-reported size is
				// compared on the same axes as the screen.
				boolean isCandidatePortrait = realWidth < realHeight;
				int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
				int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
				if (maybeFlippedWidth == screenPoint.x && maybeFlippedHeight == screenPoint.y) {
					bestPreviewSize = new Point(realWidth, realHeight);
					Log.i("CameraConfiguration", "Found preview size exactly matching screen size: " + bestPreviewSize);
					exactMatch = true;
					break;
				}
				// Example with screen 1280x720 (ratio 1.778) and candidate 800x600: |1.333 -
				// 1.778| = 0.444.
				float diff = Math.abs((float) maybeFlippedWidth / maybeFlippedHeight - screenAspectRatio);
				if (diff < bestDiff) {
					bestPreviewSize = new Point(realWidth, realHeight);
					bestDiff = diff;
				}
			}

			if (!exactMatch) {
				// When every size falls outside the pixel bounds, the camera's current preview
				// size is used.
				if (bestPreviewSize == null) {
					Camera.Size defaultSize = parameters.getPreviewSize();
					bestPreviewSize = new Point(defaultSize.width, defaultSize.height);
					Log.i("CameraConfiguration", "No suitable preview sizes, using default: " + bestPreviewSize);
				}
				Log.i("CameraConfiguration", "Found best approximate preview size: " + bestPreviewSize);
			}
		} else {
			Log.w("CameraConfiguration", "Device returned no supported preview sizes; using default");
			Camera.Size defaultSize = parameters.getPreviewSize();
			bestPreviewSize = new Point(defaultSize.width, defaultSize.height);
		}
		// getFramingRectInPreview and updateLayout read this value later.
		configManager.cameraResolution = bestPreviewSize;
		Log.i("CameraConfiguration", "Camera resolution: " + configManager.cameraResolution);

		// The current parameters are serialised before configuration, so they can be restored if
		// applying them throws.
		Camera.Parameters originalParameters = localCamera.getParameters();
		String parametersFlattened = originalParameters == null ? null : originalParameters.flatten();
		try {
			configManager.setDesiredCameraParameters(false, localCamera);
		} catch (RuntimeException e) {
			// 驱动程序失败，恢复原参数后以安全模式重试。
			if (parametersFlattened != null) {
				Camera.Parameters restoredParameters = localCamera.getParameters();
				restoredParameters.unflatten(parametersFlattened);
				try {
					localCamera.setParameters(restoredParameters);
					configManager.setDesiredCameraParameters(true, localCamera);
				} catch (RuntimeException e2) {
					// 安全模式也失败，忽略。
				}
			}
		}

		autoFocusManager = new AutoFocusManager(localCamera);

		synchronized (this) {
			if (camera != null && !previewing) { // 如果相机存在，并且预览尚未开始：
				// A new surface on each start. Adding it at index 0 places it beneath the layout's
				// other children.
				surfaceView = new SurfaceView(activity);
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				((FrameLayout) activity.findViewById(R.id.main_layout)).addView(surfaceView, 0, params);

				camera.startPreview(); // 开始预览。
				previewing = true; // 设置布尔值以跟踪预览是否已开始。
			}
		}

		// The delay is zero, so the restart message is handled on the handler's next pass.
		if (handler != null)
			handler.sendEmptyMessageDelayed(R.id.restart_preview, RESTART_PREVIEW_DELAY_MS);
	}

	/** 更新相机图层的位置（拉伸）。 */
	public final void updateLayout() {
		// 调整布局到正确的比例。
		int statusBarHeight;
		// In multi-window mode the gap between the content view top and the visible frame top is
		// added to the metrics height.
		if (CaptureActivity.isInMultiWindowMode(activity)) {
			Rect visibleFrame = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
			statusBarHeight = Math.abs(window.findViewById(android.R.id.content).getTop() - visibleFrame.top);
		} else {
			statusBarHeight = 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels + statusBarHeight;

		// Nothing is done unless the measured size differs from the stored one. Because of this,
		// the relayout below, which fires surfaceChanged again, does not repeat the work.
		if (screenResolution == null || screenWidth != screenResolution.x
				|| screenHeight != screenResolution.y) {
			// 记录新的屏幕分辨率。
			screenResolution = new Point(screenWidth, screenHeight);

			// 选择后置相机；没有后置相机时使用第一个相机。
			int foundCameraId = -1;
			int numCameras = Camera.getNumberOfCameras();
			if (numCameras != 0) {
				for (foundCameraId = 0; foundCameraId < numCameras; foundCameraId++) {
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(foundCameraId, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						break;
					}
				}
				if (foundCameraId >= numCameras)
					foundCameraId = 0;
			}

			// With no camera, 90 degrees is assumed.
			if (foundCameraId < 0) { // 未找到相机
				this.displayOrientation = 90;
			} else { // 找到相机-获取参数
				this.cameraId = foundCameraId;
				displayOrientation = getCameraDisplayOrientation();
			}

			// The RuntimeException handler also covers the case where no camera is open.
			try {
				camera.setDisplayOrientation(displayOrientation);
			} catch (RuntimeException e) { // 相机不可用
			}

			// 调整 surfaceView 大小以获得预览和相机图像的校正比例。
			Point cameraResolution = configManager.cameraResolution;
			float scaleX = cameraResolution.x;
			float scaleY = cameraResolution.y;

			// 根据横向或纵向调整尺寸。
			if (displayOrientation == 90 || displayOrientation == 270) { // 纵向
				// Portrait: the view grows along one axis until it matches the camera ratio, with
				// the overflow centred. Example with camera 1280x720 and screen 1080x2000: 1.778 <
				// 1.852, so width = 2000*720/1280 = 1125.
				if (scaleX / scaleY > (float) screenHeight / screenWidth)
					screenHeight = (int) (screenWidth * (scaleX / scaleY));
				else
					screenWidth = (int) (screenHeight * (scaleY / scaleX));
			} else { // 横向
				// 计算比例。
				float cameraRatio = scaleX / scaleY;
				float surfaceRatio = ((float) screenWidth) / screenHeight;
				// Landscape, the same way: camera 1.778 against screen 2000x1080 (1.852) gives
				// height = 720/1280*2000 = 1125.
				if (cameraRatio > surfaceRatio)
					screenWidth = (int) (screenHeight * cameraRatio);
				else
					screenHeight = (int) (scaleY / scaleX * screenWidth);
			}

			// The layout params are applied only when the target size changes.
			if (surfaceWidth != screenWidth || surfaceHeight != screenHeight) {
				// 应用新的预览大小。
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView
						.getLayoutParams();
				params.gravity = Gravity.CENTER;
				surfaceWidth = params.width = screenWidth;
				surfaceHeight = params.height = screenHeight;
				surfaceView.setLayoutParams(params);
				surfaceView.requestLayout();

				// 重置框的建议值。
				synchronized (this) {
					// Clearing the cache forces a recomputation for the new screen size. That call
					// also refreshes framingRect, which the header height below relies on.
					framingRectInPreview = null;
					framingRectInPreview = getFramingRectInPreview();

					// 将顶部容器对齐到扫描框上方。
					int orientation = activity.screenOrientation;
					boolean portrait = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) activity.headerContainer
							.getLayoutParams();
					if (portrait) {
						containerParams.leftMargin = containerParams.rightMargin = Math.round(activity.getResources()
								.getDisplayMetrics().density * 5);
						containerParams.topMargin = Math.round(activity.getResources().getDisplayMetrics().density * 70);
					} else {
						containerParams.leftMargin = containerParams.rightMargin = Math.round(activity.getResources()
								.getDisplayMetrics().density * 70);
						containerParams.topMargin = Math.round(activity.getResources().getDisplayMetrics().density * 5);
					}
					// The header fills the space between its margins and the top of the scan
					// frame. The margins are 5 and 70 dp, swapped between portrait and landscape.
					containerParams.height = framingRect.top - containerParams.topMargin - containerParams.bottomMargin;
					activity.headerContainer.setLayoutParams(containerParams);
					activity.headerContainer.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private static final long RESTART_PREVIEW_DELAY_MS = 0L;

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Every surface size change passes through updateLayout.
		updateLayout();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The preview is drawn onto this holder only if the camera was opened first; the
		// IOException is printed and the method carries on.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * No work here; closeDriver releases the camera and removes the view.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
