package com.e1c.mobile.recogn;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

/**
 * A single runnable for two tasks chosen by mode: 0 (after a series shot) restarts the camera
 * preview and then makes the new page's thumbnail, and 1 runs the uploader's request with a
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
			Uploader uploader = (Uploader) this.target;
			TransportContext transportContext = (TransportContext) this.request;
			int retryCount = this.retryCount;
			Runnable callback = (Runnable) this.callback;
			SynchronizationGuard synchronizationGuard = (SynchronizationGuard) uploader.guard;
			try {
				EventStore eventStore = (EventStore) uploader.eventStore;
				Objects.requireNonNull( eventStore );
				GuardedTask storeTask = new GuardedTask(
						11,
						eventStore );
				SQLiteEventStore guard = (SQLiteEventStore) synchronizationGuard;
				guard.runCriticalSection( storeTask );

				ConnectivityManager connectivityManager = (ConnectivityManager) ( (Context) uploader.context )
						.getSystemService( "connectivity" );
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// Without a connected active network, the request is handed to the guard instead
				// of being run now.
				if ( networkInfo == null || !networkInfo.isConnected() ) {
					u1.n_2 offlineTask = new u1.n_2(
							uploader,
							transportContext,
							retryCount );
					guard.runCriticalSection( offlineTask );
				} else {
					uploader.logAndUpdateState( transportContext, retryCount );
				}
			} catch ( SynchronizationException e ) {
				// On this failure the request is rescheduled with the retry count raised by one,
				// e.g. 2 becomes 3.
				WorkScheduler retryScheduler = (WorkScheduler) uploader.workScheduler;
				retryScheduler.schedule( transportContext, retryCount + 1, false );
			} finally {
				// The callback runs on every path, including failure.
				callback.run();
			}
			break;
		}
	}

	/**
	 * Mode 1: target is the uploader, request is the retried transport context, and callback is the
	 * runnable that always runs at the end.
	 */
	public SeriesShotRunnable ( Uploader uploader, TransportContext transportContext, int retryCount, Runnable errorCallback ) {
		mode = 1;
		this.target = uploader;
		this.request = transportContext;
		this.retryCount = retryCount;
		this.callback = errorCallback;
	}
}
