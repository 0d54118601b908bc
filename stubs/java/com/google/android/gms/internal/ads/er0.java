// Stand-in for a Mobile Ads SDK overlay event (renamed): code a, message b.
package com.google.android.gms.internal.ads;

public class er0 {
    public int a;
    public String b;
}
