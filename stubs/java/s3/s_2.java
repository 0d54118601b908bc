// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package s3;

import java.util.Collection;

public class s_2 {
    public Collection<String> a;
    public final Object d = new Object();

    public void h() {
    }
}
