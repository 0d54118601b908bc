/*
 * Wraps the delegate-last class loader and the show-when-locked flag. createClassLoader takes the
 * parent before the path and swaps them into the constructor's (path, parent) order.
 */
package com.e1c.mobile.videocalls;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public abstract class Api27Compat {
    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }

    public static void ensureInitialized() {
        // dummy
    }

    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
