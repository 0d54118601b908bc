// Stand-in for the Mobile Ads SDK's overlay event sink (renamed).
package e4;

public class p_2 {
    public String l;
    public Object m;
    public boolean k;

    public void c(String event, java.util.Map params) {
    }
}
