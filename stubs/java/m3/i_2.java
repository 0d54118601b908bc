// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package m3;

import android.util.Log;

public final class i_2 {
    public static void g(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
