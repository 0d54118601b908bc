// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package s3;

import com.google.android.gms.internal.ads.g90;

import java.util.ArrayDeque;

public class d0_2 {
    public void g(g90 source, ArrayDeque deque, String label) {
    }
}
