/*
 * Sends a click to one CaptureActivity handler, chosen by the id fixed at construction, so one
 * listener class serves every clickable view on the capture screen.
 */
package com.e1c.mobile.recogn;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {

    public final int id;
    public final CaptureActivity activity;

    public CaptureClickListener(CaptureActivity captureActivity, int id) {

        this.id = id;
        activity = captureActivity;
    }

    public final void onClick(View view) {
        // Ids 0 to 17 map to the handlers in the order listed, and any other id, negative ones
        // included, goes to onReturnClick. For example, id 9 calls onDoneClick and id 18 calls
        // onReturnClick.
        switch (id) {
            case 0: activity.onCaptureClick(view); break;
            case 1: activity.onOverlayClick(view); break;
            case 2: activity.onMenuBackgroundClick(view); break;
            case 3: activity.onEditClick(view); break;
            case 4: activity.onRescanClick(view); break;
            case 5: activity.onRemoveClick(view); break;
            case 6: activity.onChangeOrderClick(view); break;
            case 7: activity.onMenuCancelClick(view); break;
            case 8: activity.onAutoCaptureClick(view); break;
            case 9: activity.onDoneClick(view); break;
            case 10: activity.onFilterClick(view); break;
            case 11: activity.onMenuClick(view); break;
            case 12: activity.onRotateClick(view); break;
            case 13: activity.onLightClick(view); break;
            case 14: activity.onCropClick(view); break;
            case 15: activity.onCompleteClick(view); break;
            case 16: activity.onFinishSeriesClick(view); break;
            case 17: activity.onCancelClick(view); break;
            default: activity.onReturnClick(view);
        }
    }
}
