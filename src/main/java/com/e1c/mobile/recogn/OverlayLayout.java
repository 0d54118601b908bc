package com.e1c.mobile.recogn;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children are laid out and drawn turned by angle (0, 90, 180 or 270) about its
 * centre; at 90 and 270 they get the frame's height as width and its width as height.
 */
public class OverlayLayout extends FrameLayout {

    public int angle;

    public OverlayLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (angle % 180 != 0) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        boolean swap = angle % 180 != 0;
        super.onLayout(changed, 0, 0, swap ? height : width, swap ? width : height);
        int dx = swap ? (width - height) / 2 : 0;
        int dy = swap ? (height - width) / 2 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetLeftAndRight(dx);
            child.offsetTopAndBottom(dy);
            child.setPivotX(width / 2f - child.getLeft());
            child.setPivotY(height / 2f - child.getTop());
            child.setRotation(angle);
        }
    }
}
