// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package s3;

import com.google.android.gms.internal.ads.et;

public class i_2 {
    public void p0(m4.b_2 context, et callback, Object extra) {
    }
}
