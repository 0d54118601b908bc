/* Stand-in for an ads-SDK internal: a protobuf-lite message with an enabled flag and a level. */
package com.google.android.gms.internal.ads;

public class pg {
    public boolean enabled;
    public int level;

    public static t61 w() {
        return new t61(new pg());
    }

    public boolean x() {
        return enabled;
    }

    public static void y(pg message, boolean enabled) {
        message.enabled = enabled;
    }

    public static void z(pg message, int level) {
        message.level = level;
    }
}
