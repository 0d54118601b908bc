// Stand-in for a Mobile Ads SDK flag (renamed): every flag is off here.
package com.google.android.gms.internal.ads;

public class ni {
    public static final ni a = new ni();
    public static final ni b = new ni();
    public static final ni j = new ni();

    public Object s() {
        return Boolean.FALSE;
    }
}
