// Stand-in for a Mobile Ads SDK mediation interface (renamed), as MultiTypeHandler implements it.
package com.google.android.gms.internal.ads;

public interface iw0 {
    i5.a_2 b();
}
