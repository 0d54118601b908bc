/*
 * Drives a fling frame by frame. A constructor reads the view's current translation, bounds it and
 * starts an OverScroller. run then moves the view's matrix by each step's change and posts itself
 * again until the scroller finishes. ImageGestureListener makes one per fling and stores it on the
 * view. Mode 2 instead calls its target once with the stored values.
 */
package com.e1c.mobile.recogn;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.OverScroller;

/**
 * Runnable with three modes: 0 and 1 animate a fling on a polygon or a pinch-zoom image view, and
 * 2 hands a custom tab's resize (height, width, extras) on to its callback.
 */
public final class FlingRunnable
	implements
		Runnable {

	/**
	 * OverScroller in modes 0 and 1, the Bundle in mode 2; set to null when a fling ends, which
	 * ImageGestureListener reads as no fling running.
	 */
	public Object scroller;
	/**
	 * In fling modes lastX and lastY are the last applied scroll position; in mode 2 they carry
	 * the height and the width.
	 */
	public int lastX;
	public int lastY;
	public final Object target;
	public final int mode;

	//PolygonImageView
	public FlingRunnable ( PolygonImageView polygon, Context context, int velocityX, int velocityY ) {

		mode = 0;
		this.target = polygon;

		// The view's state becomes 4; ImageGestureListener's double tap acts only in state 0.
		PolygonImageView.setState( polygon, 4 );
		this.scroller = new OverScroller( context );

		polygon.matrix.getValues( polygon.matrixValues );
		int startX = (int) polygon.matrixValues[Matrix.MTRANS_X];
		int startY = (int) polygon.matrixValues[Matrix.MTRANS_Y];
		int maxX;
		int minX;
		// An image wider than the view may slide from viewWidth - imageWidth up to 0, so its edges
		// stay outside the view's; e.g. view 1080 and image 2000 allow -920 to 0. A narrower image
		// is pinned at its start.
		if ( PolygonImageView.getImageWidth( polygon ) > polygon.viewWidth ) {
			minX = polygon.viewWidth - (int) PolygonImageView.getImageWidth( polygon );
			maxX = 0;
		} else {
			maxX = startX;
			minX = startX;
		}
		int maxY;
		int minY;
		if ( PolygonImageView.getImageHeight( polygon ) > polygon.viewHeight ) {
			minY = polygon.viewHeight - (int) PolygonImageView.getImageHeight( polygon );
			maxY = 0;
		} else {
			maxY = startY;
			minY = startY;
		}

		( (OverScroller) this.scroller ).fling(
				startX,
				startY,
				velocityX,
				velocityY,
				minX,
				maxX,
				minY,
				maxY );

		// Starting from the current translation makes the first step's delta relative to where the
		// matrix already is.
		this.lastX = startX;
		this.lastY = startY;
	}

	//PinchZoomImageView
	public FlingRunnable ( PinchZoomImageView pinchzoomimageview, Context context, int velocityX, int velocityY ) {

		mode = 1;
		this.target = pinchzoomimageview;

		// Same bounds as the polygon constructor, with state 3 for this view.
		PinchZoomImageView.setState( pinchzoomimageview, 3 );
		this.scroller = new OverScroller( context );

		pinchzoomimageview.matrix.getValues( pinchzoomimageview.matrixValues );
		int startX = (int) pinchzoomimageview.matrixValues[Matrix.MTRANS_X];
		int startY = (int) pinchzoomimageview.matrixValues[Matrix.MTRANS_Y];
		int maxX;
		int minX;
		if ( PinchZoomImageView.getImageWidth( pinchzoomimageview ) > pinchzoomimageview.viewWidth ) {
			minX = pinchzoomimageview.viewWidth - (int) PinchZoomImageView.getImageWidth( pinchzoomimageview );
			maxX = 0;
		} else {
			maxX = startX;
			minX = startX;
		}
		int maxY;
		int minY;
		if ( PinchZoomImageView.getImageHeight( pinchzoomimageview ) > pinchzoomimageview.viewHeight ) {
			minY = pinchzoomimageview.viewHeight - (int) PinchZoomImageView.getImageHeight( pinchzoomimageview );
			maxY = 0;
		} else {
			maxY = startY;
			minY = startY;
		}

		( (OverScroller) this.scroller ).fling(
				startX,
				startY,
				velocityX,
				velocityY,
				minX,
				maxX,
				minY,
				maxY );

		this.lastX = startX;
		this.lastY = startY;
	}

	public FlingRunnable ( p.e_2 callbackWrapper, int height, int width, Bundle bundle ) {
		mode = 2;
		this.target = callbackWrapper;

		this.lastX = height;
		this.lastY = width;
		this.scroller = bundle;
	}

	@Override
	public void run () {
		switch ( mode ) {
		case 0:

			PolygonImageView polygon = (PolygonImageView) this.target;

			OverScroller overScroller = (OverScroller) this.scroller;
			// A finished scroller is dropped and not posted again, which ends the loop; a fling
			// stopped by forceFinished ends here on its next run.
			if ( overScroller.isFinished() ) {
				this.scroller = null;
			} else if ( overScroller.computeScrollOffset() ) {
				// Only the change since the last step is added, since postTranslate adds to what
				// the matrix already holds; fixTranslation then keeps it in bounds.
				int deltaX = overScroller.getCurrX() - this.lastX;
				int deltaY = overScroller.getCurrY() - this.lastY;
				polygon.matrix.postTranslate( (float) deltaX, (float) deltaY );

				this.lastX = overScroller.getCurrX();
				this.lastY = overScroller.getCurrY();

				polygon.fixTranslation();
				polygon.setImageMatrix( polygon.matrix );
				polygon.postOnAnimation( this );
			}
			break;
		case 1:

			PinchZoomImageView pinch = (PinchZoomImageView) this.target;

			OverScroller scroller = (OverScroller) this.scroller;
			if ( scroller.isFinished() ) {
				this.scroller = null;
			} else if ( scroller.computeScrollOffset() ) {
				int deltaX = scroller.getCurrX() - this.lastX;
				int deltaY = scroller.getCurrY() - this.lastY;
				pinch.matrix.postTranslate( (float) deltaX, (float) deltaY );

				this.lastX = scroller.getCurrX();
				this.lastY = scroller.getCurrY();

				pinch.fixTranslation();
				pinch.setImageMatrix( pinch.matrix );
				pinch.postOnAnimation( this );
			}
			break;
		default:

			p.e_2 callbackWrapper = (p.e_2) this.target;
			// Passes height, width and bundle in that order.
			callbackWrapper.l.c( this.lastX, this.lastY, (Bundle) this.scroller );
			break;
		}
	}

}
