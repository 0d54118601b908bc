// Stand-in for the Mobile Ads SDK's AdRequest builder state (renamed): extras b, test devices d.
package i3;

public class d2_2 {
    public final android.os.Bundle b = new android.os.Bundle();
    public final java.util.HashSet<String> d = new java.util.HashSet<>();
}
