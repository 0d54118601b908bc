package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.oldcamera.CameraManager;

import ua.com.tracktor.qtee.R;

/**
 * The barcode scanning screen. It shows the back camera's preview, has one preview frame at a time decoded on a
 * thread of its own and finishes with RESULT_OK, the text (extra SCAN_RESULT) and the format name
 * (SCAN_RESULT_FORMAT) of the first barcode found. Back finishes it with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	public int screenOrientation;
	/** Laid out by the camera manager above the scan square. */
	public View headerContainer;
	public CameraManager cameraManager;
	public DecodeHandler decodeHandler;
	private HandlerThread decodeThread;

	public static boolean isInMultiWindowMode(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_capture);
		headerContainer = findViewById(R.id.barcode_header);
		screenOrientation = getRequestedOrientation();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
		cameraManager = new CameraManager(this);
		// openDriver asks it for the first frame once the preview runs.
		cameraManager.handler = new PreviewHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager.openDriver();
	}

	@Override
	protected void onPause() {
		cameraManager.turnOffTorch();
		cameraManager.closeDriver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	/** The first barcode found, on the main thread. */
	public void handleDecode(Result result) {
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText())
				.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().name()));
		finish();
	}
}
