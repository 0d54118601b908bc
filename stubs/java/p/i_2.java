/*
 * Stand-in for the browser's custom-tabs client (androidx.browser's CustomTabsClient, under the name the code uses):
 * binds the custom-tabs service of the given browser package for the connection, which then opens the URL itself.
 */
package p;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class i_2 {
    private i_2() {
    }

    public static boolean a(Context context, String packageName, ServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
