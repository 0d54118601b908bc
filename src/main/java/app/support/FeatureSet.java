/*
 * Builds, once at class load, a set of the feature names the WebView glue factory reports.
 */
package app.support;

import java.util.Arrays;
import java.util.HashSet;

import androidx.webkit.internal.WebViewGlueCommunicator;

public abstract class FeatureSet {
    public static final HashSet features = new HashSet<>(Arrays.asList(WebViewGlueCommunicator.getFactory().getWebViewFeatures()));
}
