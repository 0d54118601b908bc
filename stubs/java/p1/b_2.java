// Stand-in for an androidx.webkit class (renamed) that MultiProcessSetting only loads.
package p1;

public class b_2 {
    public static int a;
}
