// Stand-in for the ads SDK's full-screen callback holder (the SDK is not served): k is the callback.
package i3;

import c3.FullScreenCallback;

public class t_2 {
    public FullScreenCallback k;

    public t_2(FullScreenCallback callback) {
        k = callback;
    }
}
