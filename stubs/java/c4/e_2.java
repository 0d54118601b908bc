// Stand-in for Google Play services' availability check (not served): the services here are installed at
// version INSTALLED, so a check answers 0 (available) for any minimum up to it and 2 (update required) above.
package c4;

import android.content.Context;

public class e_2 {
    public static final int INSTALLED = 240000000;
    public static final e_2 d = new e_2();

    public int c(Context context, int minVersion) {
        return minVersion <= INSTALLED ? 0 : 2;
    }
}
