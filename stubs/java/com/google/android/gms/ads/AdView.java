// Stand-in for the ads SDK's banner ad view (the SDK is not served): the banner with pause and resume.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    /** Pauses the banner. */
    public void pause() {
        paused = true;
    }

    /** Resumes the banner. */
    public void resume() {
        paused = false;
    }
}
