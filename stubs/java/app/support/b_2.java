// Stand-in for androidx.webkit's ApiFeature (renamed): b() tells whether the WebView provider lists the feature.
package app.support;

public class b_2 {
    public final String publicName;
    private final String internalName;

    public b_2(int kind, String publicName, String internalName) {
        this.publicName = publicName;
        this.internalName = internalName;
    }

    public boolean b() {
        return FeatureSet.features.contains(internalName);
    }
}
