/*
 * Dialog cancel listener that clears the capture activity's dialog reference, so the activity no
 * longer holds the cancelled dialog; every id does the same.
 */
package com.e1c.mobile.recogn;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int id;
    public final CaptureActivity activity;

    public CancelListener(CaptureActivity captureActivity, int id) {

        this.id = id;
        activity = captureActivity;
    }

    public final void onCancel(DialogInterface dialog) {
        switch (this.id) {
            case 0:
                activity.dialog = null;
                break;
            default:
                activity.dialog = null;
        }
    }
}
