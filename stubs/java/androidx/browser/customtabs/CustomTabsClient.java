/*
 * Stand-in for the browser's custom-tabs client (androidx.browser's CustomTabsClient, which is not served here; the
 * connection is a plain ServiceConnection): binds the custom-tabs service of the given browser package for the
 * connection, which then opens the URL itself.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class CustomTabsClient {
    private CustomTabsClient() {
    }

    public static boolean bindCustomTabsService(Context context, String packageName, ServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
