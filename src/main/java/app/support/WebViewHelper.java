/*
 * Static pass-throughs to the platform WebView and TracingController APIs. Each forwards its
 * arguments and returns the platform's result, except startTracing, which ignores its arguments
 * and ends by throwing through Errors.fail.
 */
package app.support;

import android.os.Looper;
import android.webkit.TracingController;
import android.webkit.WebView;

import androidx.webkit.TracingConfig;

import com.e1c.mobile.videocalls.Errors;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public abstract class WebViewHelper {
    public static TracingController getTracingController() {
        return TracingController.getInstance();
    }

    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static Looper getWebViewLooper(WebView webView) {
        return webView.getWebViewLooper();
    }

    public static boolean isTracing(TracingController tracingController) {
        return tracingController.isTracing();
    }

    /**
     * The platform requires the suffix to be set before any WebView is created in the process.
     */
    public static void setDataDirectorySuffix(String str) {
        WebView.setDataDirectorySuffix(str);
    }

    public static void startTracing(TracingController tracingController, TracingConfig tracingConfig) {
        // fail() never returns normally.
        Errors.fail();
        // If fail() did return, throw null would raise a NullPointerException, so the method can
        // never complete normally.
        throw null;
    }

    public static boolean stopTracing(TracingController tracingController, OutputStream outputStream, Executor executor) {
        // Returns the platform's answer as is, so false from stop() reaches the caller unchanged.
        return tracingController.stop(outputStream, executor);
    }
}
