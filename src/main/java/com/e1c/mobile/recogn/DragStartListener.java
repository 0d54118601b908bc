package com.e1c.mobile.recogn;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener on a page-order tile's drag handle that starts a drag as soon as the finger goes
 * down.
 */
public final class DragStartListener
	implements
		View.OnTouchListener {

	public final BigItemHolder holder;
	public final PageOrderAdapter adapter;

	public DragStartListener ( PageOrderAdapter adapter, BigItemHolder holder ) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch ( View view, MotionEvent motionEvent ) {
		// Only the first touch of a gesture can start a drag; every other event passes through
		// untouched.
		if ( motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN ) {
			// The library's startDrag checks the drag flags and that the holder is still a child
			// of the list, and logs instead of starting a drag otherwise.
			if ( adapter.touchHelper != null ) {
				adapter.touchHelper.startDrag( holder );
			}
		}
		// Returning false leaves the event unconsumed, so the handle's other handling still sees
		// it.
		return false;
	}
}
