package com.e1c.mobile.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.AnimationHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its AnimationHandles together on the target view. alpha keeps the alpha of the last frame, so a handle can
 * leave the view at it; when the set ends or is cancelled every active handle is finished, once.
 */
public final class AnimationSet extends android.view.animation.AnimationSet {
    public Object target;
    public float alpha;
    private final List<AnimationHandle> handles = new ArrayList<>();
    private boolean reported;

    public AnimationSet(View target) {
        super(false);
        this.target = target;
        this.alpha = target.getAlpha();
    }

    public void add(AnimationHandle handle) {
        handles.add(handle);
        addAnimation((Animation) handle);
    }

    public void start() {
        reported = false;
        ((View) target).startAnimation(this);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation t) {
        boolean more = super.getTransformation(currentTime, t);
        alpha = t.getAlpha();
        if (hasEnded()) {
            end(true);
        }
        return more;
    }

    @Override
    public void cancel() {
        // Running from start() until its end clears it off the view, first frame or not; clearing stops its frames.
        boolean running = ((View) target).getAnimation() == this;
        super.cancel();
        if (running) {
            ((View) target).clearAnimation();
            end(false);
        }
    }

    private void end(boolean finished) {
        if (reported) {
            return;
        }
        reported = true;
        for (AnimationHandle handle : handles) {
            if (handle.isActive()) {
                handle.finish(this, finished);
            }
        }
    }
}
