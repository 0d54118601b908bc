// Stand-in for the Play Billing library's helper (renamed): the billing code of a result intent, and its log.
package com.google.android.gms.internal.play_billing;

public class u_2 {
    /** The RESPONSE_CODE extra of the intent, or 6 (error) when the intent or the extra is missing. */
    public static h2.f_2 e(android.content.Intent data, String tag) {
        if (data == null) {
            h(tag, "No result intent");
            return new h2.f_2(6);
        }
        return new h2.f_2(data.getIntExtra("RESPONSE_CODE", 6));
    }

    public static void h(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
