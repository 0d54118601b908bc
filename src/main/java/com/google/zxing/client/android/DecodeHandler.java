package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.barcode.reader.PreviewFrame;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ua.com.tracktor.qtee.R;

/**
 * The decode thread's handler of the barcode scanning screen. R.id.decode brings one preview frame, which zxing's
 * readers decode: a barcode goes to the screen, otherwise the screen asks for the next frame (R.id.restart_preview).
 */
public final class DecodeHandler extends Handler {
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	public DecodeHandler(Looper looper, CaptureActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != R.id.decode)
			return;
		PreviewFrame frame = (PreviewFrame) message.obj;
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(frame.luminance())));
			activity.runOnUiThread(() -> activity.handleDecode(result));
		} catch (ReaderException e) {
			activity.cameraManager.handler.sendEmptyMessage(R.id.restart_preview);
		} finally {
			reader.reset();
		}
	}
}
