// Stand-in for androidx.webkit's WebViewFeatureInternal (renamed): the features the WebView reports; none here.
package app.support;

public class m_2 {
    public static final b_2 a = new b_2(0, "WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");
}
