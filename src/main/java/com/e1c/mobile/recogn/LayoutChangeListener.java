package com.e1c.mobile.recogn;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * After every layout, keeps the scan overlay centred and the same size as the observed view.
 */
public final class LayoutChangeListener
	implements
		View.OnLayoutChangeListener {

	public final CaptureActivity activity;

	public LayoutChangeListener ( CaptureActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange (
			View v,
			int left,
			int top,
			int right,
			int bottom,
			int oldLeft,
			int oldTop,
			int oldRight,
			int oldBottom ) {

		final View overlay = activity.scanOverlay;
		if ( overlay != null && ( overlay.getWidth() != right - left || overlay.getHeight() != bottom - top ) ) {
			// The size comes from the new bounds only; e.g. left 0 and right 1080 give width 1080.
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( right - left, bottom - top );
			params.gravity = Gravity.CENTER;
			// Set once this layout pass is over: the pass lays the overlay out at its old size and
			// drops a layout request made during it.
			overlay.post( () -> overlay.setLayoutParams( params ) );
		}
	}
}
