package com.e1c.mobile;

import android.app.Activity;

public final class DeviceToolsManager {
    private DeviceToolsManager() {
    }

    /** Makes sure App, and with it the native runtime it loads, is initialised before a device tool runs. */
    public static void ensureInitialized() {
        Activity activity = App.sActivity;
    }
}
