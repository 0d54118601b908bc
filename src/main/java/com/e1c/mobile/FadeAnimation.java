/*
 * Alpha animation that reports completion to native code. Each frame stores the computed alpha and
 * applies it. finish copies the set's alpha onto the target view and signals the native handle
 * once.
 */
package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class FadeAnimation extends Animation implements AnimationHandle {
    public float toAlpha;
    public float fromAlpha;
    public float currentAlpha;
    public long nativeHandle;

    @Override
    public final void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public final void finish(AnimationSet animationSet, boolean finished) {
        // Zero means there is nothing to report; zeroing after the callback makes a second finish
        // call do nothing.
        if (nativeHandle != 0) {
            ((View) animationSet.target).setAlpha(animationSet.alpha);
            UIView.NativeOnAnimationEnd(nativeHandle, finished);
            nativeHandle = 0;
        }
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The result is kept in currentAlpha as well as set on the transformation.
        float a = h7.a_2.c(toAlpha, fromAlpha, interpolatedTime, fromAlpha);
        currentAlpha = a;
        transformation.setAlpha(a);
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final int getKind() {
        return 1;
    }

    /**
     * Only alpha changes here, so neither bounds nor matrix are reported as changing.
     */
    @Override
    public final boolean willChangeBounds() {
        return false;
    }

    @Override
    public final boolean willChangeTransformationMatrix() {
        return false;
    }

}
