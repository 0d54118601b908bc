package com.e1c.mobile.recogn;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;

import com.google.android.gms.internal.ads.nh;

import java.util.Objects;

/**
 * A single runnable for two tasks chosen by mode: 0 (after a series shot) restarts the camera
 * preview and then makes the new page's thumbnail, and 1 runs the provider's request with a
 * retry on failure.
 */
public final class SeriesShotRunnable
	implements
		Runnable {

	public final int mode;
	public final Object target;
	public final Object request;
	public final Object callback;
	public final int retryCount;

	/**
	 * Mode 0: request holds the thumbnail's path, callback the page's image path and retryCount
	 * the page's index.
	 */
	public SeriesShotRunnable ( CaptureActivity target, String thumbPath, String imagePath, int index ) {
		mode = 0;
		this.target = target;
		this.request = thumbPath;
		this.callback = imagePath;
		this.retryCount = index;
	}

	@Override
	public void run () {
		switch ( mode ) {
		case 0:

			CaptureActivity target = (CaptureActivity) this.target;

			String thumbPath = (String) this.request;
			String imagePath = (String) this.callback;

			CameraController capturer = target.cameraController;
			SurfaceView surfaceview = target.cameraView;

			// With no camera open the preview restart is skipped, but the thumbnail is still made.
			if ( capturer.camera != null ) {
				try {
					// Parameters are applied before the display is attached and the preview
					// starts; a failure is printed and does not stop the thumbnail.
					Camera.Parameters parameters = capturer.camera.getParameters();
					CameraController.configureParameters( parameters );
					capturer.camera.setParameters( parameters );

					capturer.camera.setPreviewDisplay( surfaceview.getHolder() );

					capturer.camera.setPreviewCallback( capturer );
					capturer.camera.startPreview();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			target.updateThumbnail( retryCount, thumbPath, imagePath );

			break;
		default:
			nh provider = (nh) this.target;
			r2.i_2 retryRequest = (r2.i_2) this.request;
			int retryCount = this.retryCount;
			Runnable callback = (Runnable) this.callback;
			z2.c_2 executor = (z2.c_2) provider.e;
			try {
				y2.d_2 sender = (y2.d_2) provider.b;
				Objects.requireNonNull( sender );
				GuardedTask initSenderTask = new GuardedTask(
						11,
						sender );
				y2.i_2 guard = (y2.i_2) executor;
				guard.j( initSenderTask );

				ConnectivityManager connectivityManager = (ConnectivityManager) ( (Context) provider.f )
						.getSystemService( "connectivity" );
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// Without a connected active network, the request is handed to the guard instead
				// of being run now.
				if ( networkInfo == null || !networkInfo.isConnected() ) {
					u1.n_2 offlineTask = new u1.n_2(
							provider,
							retryRequest,
							retryCount );
					guard.j( offlineTask );
				} else {
					provider.a( retryRequest, retryCount );
				}
			} catch ( z2.a_2 e ) {
				// On this failure the request is rescheduled with the retry count raised by one,
				// e.g. 2 becomes 3.
				p4.e_2 retryScheduler = (p4.e_2) provider.c;
				retryScheduler.x( retryRequest, retryCount + 1, false );
			} finally {
				// The callback runs on every path, including failure.
				callback.run();
			}
			break;
		}
	}

	/**
	 * Mode 1: target is the provider, request is the retry request, and callback is the runnable
	 * that always runs at the end.
	 */
	public SeriesShotRunnable ( nh provider, r2.i_2 retryRequest, int retryCount, Runnable errorCallback ) {
		mode = 1;
		this.target = provider;
		this.request = retryRequest;
		this.retryCount = retryCount;
		this.callback = errorCallback;
	}
}
