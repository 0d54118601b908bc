// Stand-in for the Mobile Ads SDK's logger (renamed).
package com.google.android.gms.internal.ads;

public class s61 {
    public static void j(String message, Throwable thrown) {
        android.util.Log.e("Ads", message, thrown);
    }
}
