/*
 * Reports whether WebView runs in multi-process mode. It returns false unless both the parent
 * check and the public MULTI_PROCESS check pass, and only then asks the glue factory's statics.
 * The constructor only forwards its three values to ApiFeature.
 */
package app.support;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

import app.support.ApiFeature;

public final class MultiProcessSetting extends ApiFeature {
    @Override
    public final boolean b() {
        if (!super.b() || !WebViewFeature.isFeatureSupported("MULTI_PROCESS")) {
            return false;
        }
        int ignored = p1.b_2.a;
        // Once the public check has passed, a WebView that lacks the internal MULTI_PROCESS
        // feature throws here instead of returning false.
        if (!WebViewFeatureInternal.MULTI_PROCESS.isSupportedByWebView()) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        return WebViewGlueCommunicator.getFactory().getStatics().isMultiProcessEnabled();
    }

    public MultiProcessSetting(int type, String publicFeatureValue, String internalFeatureValue) {
        super(type, publicFeatureValue, internalFeatureValue);
    }
}
