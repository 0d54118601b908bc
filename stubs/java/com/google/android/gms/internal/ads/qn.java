// Stand-in for the ads SDK's mediation adapter list (the SDK is not served); the test ad service has none.
package com.google.android.gms.internal.ads;

public class qn {
}
