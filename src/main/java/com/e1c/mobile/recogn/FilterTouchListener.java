/*
 * Handles touches on the filter buttons. Pressing a button other than the current one selects it,
 * stores its view id as the page's filter index and re-extracts the document with that filter. If
 * extraction throws, the selection rolls back. Lifting or cancelling the touch closes the filter
 * bar.
 */
package com.e1c.mobile.recogn;

import android.view.MotionEvent;
import android.view.View;

public final class FilterTouchListener
	implements
		View.OnTouchListener {

	public final CaptureActivity activity;

	public FilterTouchListener ( CaptureActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch ( View v, MotionEvent event ) {
		final CaptureActivity activity = this.activity;
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			if ( activity.currentItem.filterIndex != v.getId() && !CaptureActivity.isRotating ) {
				// isRotating is a shared busy flag: a press while it is set changes nothing, and
				// it is cleared after either outcome.
				CaptureActivity.isRotating = true;
				final View previous = activity.selectedFilterButton;
				try {
					activity.selectedFilterButton.setSelected( false );
					activity.selectedFilterButton.setAlpha( 0.6f );
					activity.selectedFilterButton = v;
					v.setSelected( true );
					activity.selectedFilterButton.setAlpha( 1.0f );

					// A button's view id doubles as its index into postprocessingFilters.
					activity.currentItem.filterIndex = v.getId();
					Gallery.Item item = activity.currentItem;
					// The rotation index wraps modulo 4; e.g. rotation 3 plus rotateIndex 2 gives 1.
					int angleIndex = ( item.rotation + item.rotateIndex ) % 4;

					CaptureActivity.extractDocumentEx(
							activity.nativeObject,
							item.contour,
							angleIndex,
							activity.postprocessingFilters[item.filterIndex] );
				} catch ( Exception e ) {
					e.printStackTrace();
					// Nothing was applied: the filter chosen before stays chosen.
					v.setSelected( false );
					v.setAlpha( 0.6f );
					activity.selectedFilterButton = previous;
					previous.setSelected( true );
					previous.setAlpha( 1.0f );
					activity.currentItem.filterIndex = previous.getId();
				}

				CaptureActivity.isRotating = false;
			}
			// Down is always consumed, even when nothing changes, so the matching up or cancel
			// still arrives and closes the bar.
			return true;
		}

		if ( event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL ) {
			return false;
		}
		activity.removeFilterBar();
		return true;
	}
}
