package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;

/** Plays the WebView provider's glue entry that androidx.webkit looks up in the WebView class loader. */
public class SupportLibReflectionUtil {
    public static final String[] FEATURES = { "WEB_MESSAGE_LISTENER", "MULTI_PROCESS_QUERY", "VISUAL_STATE_CALLBACK" };

    public static InvocationHandler createWebViewProviderFactory() {
        InvocationHandler statics = (proxy, method, args) -> method.getName().equals("isMultiProcessEnabled") ? true : null;
        return (proxy, method, args) -> method.getName().equals("getSupportedFeatures") ? FEATURES.clone()
                : method.getName().equals("getStatics") ? statics : null;
    }
}
