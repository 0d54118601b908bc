package com.e1c.mobile;

/**
 * The host's side of the native-driven views: what they report back to it.
 */
public final class UIView {
    private UIView() {
    }

    public static native void NativeOnAnimationEnd(long handle, boolean finished);
}
