/*
 * Maps gestures on an image view to actions; mode 0 treats the view as a PolygonImageView and any
 * other mode as a PinchZoomImageView. Confirmed single taps become clicks and long presses become
 * long clicks. A double tap in state 0 animates a zoom. A fling stops any fling still running on
 * the view before starting a new FlingRunnable.
 */
package com.e1c.mobile.recogn;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

public final class ImageGestureListener
	extends
		GestureDetector.SimpleOnGestureListener {

	public final int mode;
	public final ImageView view;

	public ImageGestureListener ( ImageView view, int mode ) {
		super();
		this.mode = mode;
		this.view = view;
	}

	@Override
	public boolean onSingleTapConfirmed ( MotionEvent e ) {
		// Called only once the double-tap window has passed, so a double tap gives no click.
		switch ( mode ) {
		case 0:
			return ( (PolygonImageView) this.view ).performClick();
		default:
			return ( (PinchZoomImageView) this.view ).performClick();
		}
	}

	@Override
	public void onLongPress ( MotionEvent e ) {
		switch ( mode ) {
		case 0:
			( (PolygonImageView) this.view ).performLongClick();
			break;
		default:
			( (PinchZoomImageView) this.view ).performLongClick();
			break;
		}
	}

	@Override
    public boolean onDoubleTap ( MotionEvent e ) {
		switch ( mode ) {
		case 0:

			PolygonImageView polygon0 = (PolygonImageView) this.view;
			// Zoom toggles around the tapped point: exactly 1 goes to 3, and any other zoom, e.g.
			// 2.5, goes back to 1. Outside state 0, e.g. during a fling, the tap is left
			// unhandled.
			if ( polygon0.state == 0 ) {
				polygon0.postOnAnimation(
						new ZoomAnimation(
								polygon0,
								polygon0.currentZoom == 1.0f ? 3.0f : 1.0f,
								e.getX(),
								e.getY(),
								false ));
				return true;
			}
			break;
		default:

			PinchZoomImageView pinchZoomImageView = (PinchZoomImageView) this.view;
			if ( pinchZoomImageView.state == 0 ) {
				float scale = pinchZoomImageView.currentZoom == 1.0f ? 3.0f : 1.0f;
				pinchZoomImageView.postOnAnimation(
						new ZoomAnimation(
								pinchZoomImageView,
								scale,
								e.getX(),
								e.getY(),
								false ));
				return true;
			}
			break;
		}
		return false;
    }

	@Override
    public boolean onDoubleTapEvent ( MotionEvent e ) {
		// Both modes leave the events inside a double tap unhandled.
		switch ( mode ) {
		case 0:

			return false;
		default:

			return false;
		}
	}

	@Override
	public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		switch ( mode ) {
		case 0: {

			PolygonImageView polygon0 = (PolygonImageView) this.view;
			FlingRunnable flingRunnable = polygon0.flingRunnable;
			// The old fling's view returns to state 0 and its scroller is forced to finish, so the
			// old runnable stops at its next frame and does not move the matrix alongside the new
			// one.
			if ( flingRunnable != null && flingRunnable.scroller != null ) {
				PolygonImageView.setState( (PolygonImageView) flingRunnable.target, 0 );
				( (OverScroller) flingRunnable.scroller ).forceFinished( true );
			}
			FlingRunnable newFlingRunnable = new FlingRunnable(
					polygon0,
					polygon0.getContext(),
					(int) velocityX,
					(int) velocityY );
			polygon0.flingRunnable = newFlingRunnable;
			polygon0.postOnAnimation( newFlingRunnable );
			break;
		}
		default: {

			PinchZoomImageView pinchzoomimageview = (PinchZoomImageView) this.view;
			FlingRunnable flingRunnable = pinchzoomimageview.flingRunnable;
			if ( flingRunnable != null && flingRunnable.scroller != null ) {
				PinchZoomImageView.setState( (PinchZoomImageView) flingRunnable.target, 0 );
				( (OverScroller) flingRunnable.scroller ).forceFinished( true );
			}
			FlingRunnable newFlingRunnable = new FlingRunnable(
					pinchzoomimageview,
					pinchzoomimageview.getContext(),
					(int) velocityX,
					(int) velocityY );
			pinchzoomimageview.flingRunnable = newFlingRunnable;
			pinchzoomimageview.postOnAnimation( newFlingRunnable );
			break;
		}
		}
		// The base class returns false, so the fling is reported unhandled even though one was
		// started.
		return super.onFling( e1, e2, velocityX, velocityY );
	}

}
