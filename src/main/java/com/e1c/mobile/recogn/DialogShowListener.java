/*
 * Styles and turns the activity's dialog when it appears. Mode 0 gives both buttons the accent
 * colour. Any other mode keeps the accent on the positive button and paints the negative one red.
 * Both modes then rotate the dialog to the device's orientation.
 */
package com.e1c.mobile.recogn;

import android.content.DialogInterface;
import android.graphics.Color;

public final class DialogShowListener
	implements
		android.content.DialogInterface.OnShowListener {

	public final int mode;
	public final CaptureActivity activity;

	public DialogShowListener ( CaptureActivity activity, int mode ) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onShow ( DialogInterface dialogInterface ) {
		switch ( mode ) {
		case 0:

			activity.dialog.getButton( android.content.DialogInterface.BUTTON_POSITIVE ).setTextColor(
					activity.accentColor );
			activity.dialog.getButton( android.content.DialogInterface.BUTTON_NEGATIVE ).setTextColor(
					activity.accentColor );
			// The display rotation counts quarter turns, hence the times 90; e.g. orientation 270
			// with rotation 1 gives 180 before normalizing.
			activity.rotateDialog(
					activity.dialog,
					activity.normalizeAngle( activity.orientationDegrees - activity.displayRotation * 90 ),
					true );
			break;
		default:
			activity.dialog.getButton( android.content.DialogInterface.BUTTON_POSITIVE ).setTextColor(
					activity.accentColor );
			activity.dialog.getButton( android.content.DialogInterface.BUTTON_NEGATIVE )
					.setTextColor( Color.RED );
			activity.rotateDialog(
					activity.dialog,
					activity.normalizeAngle( activity.orientationDegrees - activity.displayRotation * 90 ),
					true );
			break;
		}
	}
}
