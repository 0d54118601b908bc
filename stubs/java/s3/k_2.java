// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package s3;

import android.content.Context;

public class k_2 {
    public Context a;
    public s_2 b;

    public boolean b() {
        return false;
    }
}
