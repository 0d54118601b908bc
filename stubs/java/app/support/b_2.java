// Stand-in for androidx.webkit's ApiFeature (renamed): b() tells whether the WebView has it; no WebView here.
package app.support;

public class b_2 {
    public final String publicName;

    public b_2(int kind, String publicName, String internalName) {
        this.publicName = publicName;
    }

    public boolean b() {
        return false;
    }
}
