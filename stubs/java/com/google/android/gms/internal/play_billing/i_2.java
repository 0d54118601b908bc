// Stand-in for the SDK helper the ads code asks whether the app runs in test mode (not served): it does when
// the app is debuggable.
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class i_2 {
    public static boolean a(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
