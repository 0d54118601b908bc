// Stand-in for the ads SDK's interstitial loader (the SDK is not served).
package n3;

import android.content.Context;

import c3.e_2;

import com.google.android.gms.internal.ads.km;

public class a_2 {
    /** Loads an interstitial for the ad unit. */
    public static void a(Context context, String adUnitId, e_2 request, b_2 callback) {
        new km(context, adUnitId).c(request.a, callback);
    }
}
