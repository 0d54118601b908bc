/*
 * Static helpers that wrap newer platform calls: building a route discovery preference, querying
 * SDK extension versions, and setting or clearing the light status bar and light navigation bar
 * bits on a WindowInsetsController.
 */
package com.e1c.mobile;

import android.media.RouteDiscoveryPreference;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsController;

import com.google.android.gms.internal.ads.cu0;

public abstract class SdkCompat {

    /**
     * The cu0 instance is passed as the preferred-features list, with active scanning off.
     */
    public static RouteDiscoveryPreference.Builder newRouteDiscoveryBuilder(cu0 listenable) {
        return new RouteDiscoveryPreference.Builder(listenable, false);
    }

    public static void noOp() { }

    /**
     * The built preference is discarded; only the build call runs.
     */
    public static void buildRouteDiscovery(RouteDiscoveryPreference.Builder builder) {
        builder.build();
    }

    /**
     * Extension level reported for the R platform release.
     */
    public static int extensionVersion30() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    /**
     * Extension level reported for the S platform release.
     */
    public static int extensionVersion31() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    public static void setAppearanceFlag8(WindowInsetsController windowInsetsController) {
        // The mask limits the change to that bit, so other appearance flags keep their values.
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
    public static void clearAppearanceFlag8(WindowInsetsController windowInsetsController) {
        // A mask of that bit with value 0 clears only that same bit.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    /**
     * Same mask-equals-value pattern as setAppearanceFlag8, here for the light navigation bars
     * bit.
     */
    public static void setAppearanceFlag16(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

}
