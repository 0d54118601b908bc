/*
 * Maps progress along an exponential curve: 0 gives 0, 0.5 gives about 0.091 and 1 gives 1, so
 * motion starts slowly and speeds up.
 */
package com.e1c.mobile;

import android.view.animation.Interpolator;

public final class DecelerationInterpolator implements Interpolator {
    /**
     * This is 1/0.99, which makes the output exactly 0 at x = 0.
     */
    public static final float normalizer = 1.0f / (float)(1.0 - Math.pow(100, -1));

    @Override
    public final float getInterpolation(float x) {
        return 1.0f - (float)(1.0 - Math.pow(100, -(1.0f - x))) * normalizer;
    }
}
