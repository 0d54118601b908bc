// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package m4;

public class b_2 {
    public b_2(Object wrapped) {
    }
}
