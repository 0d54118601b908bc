// Stand-in for the ads SDK's full-screen callback holder (the SDK is not served): k is the callback.
package i3;

import com.google.android.gms.ads.FullScreenContentCallback;

public class t_2 {
    public FullScreenContentCallback k;

    public t_2(FullScreenContentCallback callback) {
        k = callback;
    }
}
