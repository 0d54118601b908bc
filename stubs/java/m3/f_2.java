// Stand-in for a Mobile Ads SDK util (renamed).
package m3;

public class f_2 {
    public static Object b;
}
