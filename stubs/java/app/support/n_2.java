// Stand-in for androidx.webkit's WebView glue (renamed): the WebView provider's factory, found by the served
// androidx.webkit library; b() is the provider's feature list (none when no provider answers).
package app.support;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public class n_2 {
    public static final n_2 a = new n_2(WebViewGlueCommunicator.getFactory());

    private final WebViewProviderFactory factory;

    private n_2(WebViewProviderFactory factory) {
        this.factory = factory;
    }

    public String[] b() {
        return factory.getWebViewFeatures();
    }

    public StaticsBoundaryInterface getStatics() {
        return factory.getStatics();
    }
}
