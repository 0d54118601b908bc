// Stand-in for the Mobile Ads SDK's JavaScript session holder (renamed).
package com.google.android.gms.internal.ads;

public class am0 {
    public Object l;
}
