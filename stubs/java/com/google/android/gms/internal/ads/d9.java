// Stand-in for the ads SDK's banner loader (the SDK is not served): i is the banner's ad manager (i3.l0_2).
package com.google.android.gms.internal.ads;

public class d9 {
    public Object i;
}
