package com.e1c.mobile.recogn;

/**
 * Runnable that refreshes the page strip's tile at the stored position when it runs.
 */
public final class RefreshPageRunnable implements Runnable {

	public final CaptureActivity activity;
	public final int position;

	public RefreshPageRunnable ( CaptureActivity activity, int position ) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run () {
		activity.pageList.refreshItem( position );
	}
}
