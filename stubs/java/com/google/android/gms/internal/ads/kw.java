/* Stand-in for an ads-SDK internal: a flag read before a message is written. */
package com.google.android.gms.internal.ads;

public class kw {
    public static int m0;
}
