// Stand-in for an ads SDK helper built at start for its side effect (the SDK is not served); the test ad
// service needs none.
package i3;

import android.content.Context;

public class h2_2 {
    public h2_2(Context context) {
    }
}
