// Stand-in for the Play Billing library's BillingFlowParams (merged into this package): k, l (subscription update params), m (the ProductDetailsParams list), n.
package com.google.android.gms.internal.ads;

public class q5_2 {
    public boolean k;
    public Object l;
    public Object m;
    public java.util.ArrayList n;

    public q5_2(int kind) {
    }
}
