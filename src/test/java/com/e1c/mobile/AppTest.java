/*
 * Checks that starting App stores the running activity in App.sActivity, and that the manifest
 * requests the NFC and network-state permissions.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startKeepsTheRunningActivity() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        assertSame(app, App.sActivity);
    }

    @Test
    public void manifestAsksForTheNfcAndNetworkStatePermissions() throws Exception {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // GET_PERMISSIONS fills requestedPermissions from the manifest; containsAll lets other
        // permissions be listed too.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(List.of("android.permission.NFC", "android.permission.ACCESS_NETWORK_STATE")));
    }
}
