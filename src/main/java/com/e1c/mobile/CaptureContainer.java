/*
 * Measures its children in the largest box of the set width-to-height ratio that fits inside the
 * size offered, by replacing both measure specs with exact ones; with no ratio, or a zero side,
 * the offer passes through unchanged.
 */
package com.e1c.mobile;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A FrameLayout that, when aspectRatio (width / height) is set, takes the largest size of that ratio it is given. */
public class CaptureContainer extends FrameLayout {
    public float aspectRatio;

    public CaptureContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            // A too-wide offer loses width, otherwise height shrinks; at ratio 1.5, 1000x600
            // becomes 900x600 and 800x600 becomes 800x533.
            if (width > height * aspectRatio) {
                width = Math.round(height * aspectRatio);
            } else {
                height = Math.round(width / aspectRatio);
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
