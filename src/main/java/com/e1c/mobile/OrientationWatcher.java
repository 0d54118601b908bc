package com.e1c.mobile;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.e1c.mobile.recogn.CaptureActivity;

import ua.com.tracktor.qtee.R;

/**
 * Follows the device angle while the scanner's own orientation stays fixed: the angle is snapped to
 * 0/90/180/270, and on a change the scanner's controls are placed and turned for it. The scanner
 * reads its angle as the one its layers are turned by (inverted, so normalizeAngle adds no quarter):
 * sensor 0, 90, 180, 270 are its 0, 270, 180, 90.
 */
public final class OrientationWatcher extends OrientationEventListener {

    public final CaptureActivity activity;

    public OrientationWatcher(Context context, CaptureActivity activity) {
        super(context);
        this.activity = activity;
        activity.displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        activity.invertOrientation = true;
        // Until the sensor reports, the device is taken to hold the screen upright.
        activity.orientationDegrees = activity.displayRotation * 90;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int snapped = (360 - (degrees + 45) / 90 * 90) % 360;
        if (snapped != activity.orientationDegrees) {
            apply(snapped);
        }
    }

    /**
     * Turns the scanner's controls from the current device angle to degrees and places each one
     * where the screen's build places it at that angle.
     */
    public void apply(int degrees) {
        CaptureActivity a = activity;
        int from = a.normalizeAngle(a.orientationDegrees - a.displayRotation * 90);
        a.orientationDegrees = degrees;
        int to = a.normalizeAngle(degrees - a.displayRotation * 90);
        if (a.captureButton != null) {
            a.captureButton.setLayoutParams(a.buildCaptureParams());
        }
        if (a.autoCaptureButton != null) {
            a.autoCaptureButton.setLayoutParams(a.buildAutoCaptureParams());
        }
        if (a.lightButton != null) {
            a.lightButton.setLayoutParams(a.buildLightParams());
        }
        if (a.finishSeriesLayout != null) {
            a.finishSeriesLayout.setLayoutParams(a.buildCounterParams());
        }
        if (a.pageRecycler != null) {
            a.pageRecycler.setLayoutParams(a.buildPageListParams());
            ((LinearLayoutManager) a.pageRecycler.getLayoutManager()).setReverseLayout(a.isPageListReversed());
            a.updatePageListPadding();
        }
        if (a.completeView != null) {
            a.completeView.setLayoutParams(a.buildCompleteParams());
            a.completeView.findViewById(R.id.btnCompleteText)
                    .setVisibility(degrees == 0 || degrees == 180 ? View.VISIBLE : View.GONE);
        }
        if (a.statusView != null) {
            a.statusView.setLayoutParams(a.buildHintParams());
        }
        if (a.hintView != null) {
            a.hintView.setLayoutParams(a.buildHintLayoutParams());
        }
        if (a.actionBar != null) {
            a.actionBar.setLayoutParams(a.buildActionBarParams());
        }
        if (a.filterBar != null) {
            a.filterBar.setLayoutParams(a.buildFilterBarParams());
        }
        View[] turned = {a.captureButton, a.autoCaptureButton, a.lightButton, a.finishSeriesLayout,
                a.cropPanel, a.filtersPanel, a.rotatePanel};
        for (View view : turned) {
            CaptureActivity.rotateView(view, from, to);
        }
        for (Object view : a.filterViews) {
            CaptureActivity.rotateView((View) view, from, to);
        }
        if (a.baseLayer != null) {
            a.baseLayer.angle = to;
            a.baseLayer.requestLayout();
        }
        if (a.topLayer != null) {
            a.topLayer.angle = to;
            a.topLayer.requestLayout();
        }
        if (a.pageRecycler != null) {
            for (int i = 0; i < a.pageRecycler.getChildCount(); i++) {
                a.pageRecycler.getChildAt(i).setRotation(to);
            }
            a.pageList.rotation = to;
        }
        a.setWindowRotation();
        if (a.dialog != null) {
            a.rotateDialog(a.dialog, to, false);
        }
    }
}
