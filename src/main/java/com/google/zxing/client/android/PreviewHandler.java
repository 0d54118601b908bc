package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ua.com.tracktor.qtee.R;

/**
 * The barcode scanning screen's handler on the main thread: R.id.restart_preview asks the camera for the next
 * preview frame, for the decode thread.
 */
public final class PreviewHandler extends Handler {
	private final CaptureActivity activity;

	public PreviewHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview)
			activity.cameraManager.requestPreviewFrame(activity.decodeHandler);
	}
}
