package com.e1c.mobile.recogn;

/**
 * Runnable that passes the stored position to the activity's page list when it runs.
 */
public final class SelectPageRunnable implements Runnable {

	public final CaptureActivity activity;
	public final int position;

	public SelectPageRunnable ( CaptureActivity activity, int position ) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run () {
		activity.pageList.refreshItem( position );
	}
}
