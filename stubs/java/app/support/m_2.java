// Stand-in for androidx.webkit's WebViewFeatureInternal (renamed): features the WebView provider may list.
package app.support;

public class m_2 {
    public static final b_2 a = new b_2(0, "WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");
    public static final b_2 c = new b_2(0, "MULTI_PROCESS", "MULTI_PROCESS_QUERY");

    public static RuntimeException a() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
