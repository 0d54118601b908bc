package com.e1c.mobile;

import com.e1c.mobile.anim.AnimationSet;

/**
 * An animation that an AnimationSet runs on its view and whose end is reported to the host through its native handle.
 */
public interface AnimationHandle {

    void setNativeHandle(long nativeHandle);

    /** Called by the set once when it ends: finished is false when it was cancelled. */
    void finish(AnimationSet animationSet, boolean finished);

    boolean isActive();

    int getKind();
}
