// Stand-in for the ads SDK's ad request (the SDK is not served). a is what the loads are handed: the builder
// the request was made from.
package com.google.android.gms.ads;

public class AdRequest {
    public final Object a;

    public AdRequest(Object builder) {
        a = builder;
    }
}
