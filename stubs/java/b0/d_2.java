// Stand-in for the Mobile Ads SDK's JavaScript session service (renamed): the open sessions by id.
package b0;

public class d_2 {
    public Object o = new java.util.HashMap();

    /** Starts a session under the id. */
    public static void t(d_2 service, String adSessionId) {
        ((java.util.HashMap) service.o).put(adSessionId, new com.google.android.gms.internal.ads.ao0());
    }
}
