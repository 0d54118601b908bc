// Stand-in for a type of the custom-tabs library (folded into FlingRunnable mode 2); not linked here.
package p;

import android.os.Bundle;

/** Holds the callback l that FlingRunnable mode 2 relays a resize (height, width, extras) to. */
public class e_2 {
    public Callback l;

    public interface Callback {
        void c(int height, int width, Bundle extras);
    }
}
