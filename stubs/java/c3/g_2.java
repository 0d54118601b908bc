// Stand-in for the ads SDK's banner ad view (the SDK is not served): the banner with pause and resume.
package c3;

import android.content.Context;

public class g_2 extends i_2 {
    public boolean paused;

    public g_2(Context context) {
        super(context);
    }

    /** Pauses the banner. */
    public void c() {
        paused = true;
    }

    /** Resumes the banner. */
    public void d() {
        paused = false;
    }
}
