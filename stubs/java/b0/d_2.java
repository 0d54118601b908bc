// Stand-in for the Mobile Ads SDK's JavaScript session service (renamed): sessions by id.
package b0;

public class d_2 {
    public Object o = new java.util.HashMap();

    public static void t(d_2 service, String adSessionId) {
    }
}
