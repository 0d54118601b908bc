// Stand-in for androidx.webkit's WebViewFeature (renamed), delegating to the served one.
package l4;

public class a_2 {
    public static boolean h(String feature) {
        return androidx.webkit.WebViewFeature.isFeatureSupported(feature);
    }
}
