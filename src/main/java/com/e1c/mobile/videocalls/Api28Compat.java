/*
 * Static wrappers for the minimum stream volume, the display cutout layout mode, Person builders
 * and a TracingConfig builder.
 */
package com.e1c.mobile.videocalls;

import android.app.Person;
import android.media.AudioManager;
import android.view.WindowManager;
import android.webkit.TracingConfig;

public abstract class Api28Compat {
    public static int getMinVolume(AudioManager manager) {
        // Returns the lowest index that STREAM_MUSIC can be set to.
        return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int value) {
        // The value takes effect only once these params are applied to a window.
        params.layoutInDisplayCutoutMode = value;
    }
    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
    public static void newTracingConfigBuilder() {
        new TracingConfig.Builder();
    }
}
