// Stand-in for androidx.webkit's ApiFeature (its constructor is hidden), as MultiProcessSetting extends it: b() tells whether the WebView provider lists the feature.
package app.support;

public class ApiFeature {
    public final String publicName;
    private final String internalName;

    public ApiFeature(int kind, String publicName, String internalName) {
        this.publicName = publicName;
        this.internalName = internalName;
    }

    public boolean b() {
        return FeatureSet.features.contains(internalName);
    }
}
