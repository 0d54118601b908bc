package com.e1c.mobile.recogn;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import d1.c1_2;

import java.lang.reflect.Field;

/**
 * Touch listener on a gallery item's drag handle that starts a drag as soon as the finger goes
 * down.
 */
public final class GalleryDragStartListener
	implements
		View.OnTouchListener {

	public final GalleryViewHolder holder;
	public final GalleryAdapter2 adapter;

	public GalleryDragStartListener ( GalleryAdapter2 adapter, GalleryViewHolder holder ) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch ( View view, MotionEvent motionEvent ) {
		// Only the first touch of a gesture can start a drag; every other event passes through
		// untouched.
		if ( motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN ) {
			d1.x_2 touchHelper = adapter.touchHelper;
			if ( touchHelper != null ) {
				d1.w_2 callback = touchHelper.m;
				View recyclerView = touchHelper.r;
				int flags = callback.b;
				Field field = e0.c0_2.a;
				// dragging is allowed only if the callback reports drag flags for this layout direction
				if ( ( d1.w_2.a( flags | flags << 16, recyclerView.getLayoutDirection() ) & 0xff0000 ) != 0 ) {
					c1_2 viewHolder = this.holder;
					// A holder whose view is no longer a child of the list must not start a drag,
					// so this only logs.
					if ( viewHolder.a.getParent() != touchHelper.r ) {
						Log.e( "ItemTouchHelper",
								"Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper." );
					} else {
						// Any tracker left from an earlier gesture is recycled before a fresh one
						// replaces it.
						VelocityTracker tracker = touchHelper.t;
						if ( tracker != null ) {
							tracker.recycle();
						}
						touchHelper.t = VelocityTracker.obtain();
						touchHelper.i = 0.0f;
						touchHelper.h = 0.0f;
						touchHelper.p( viewHolder, 2 );
					}
				} else {
					Log.e( "ItemTouchHelper", "Start drag has been called but dragging is not enabled" );
				}
			}
		}
		// Returning false leaves the event unconsumed, so the handle's other handling still sees
		// it.
		return false;
	}
}
