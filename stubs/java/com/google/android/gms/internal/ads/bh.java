/* Stand-in for an ads-SDK internal: a protobuf-lite message holding a pg config. */
package com.google.android.gms.internal.ads;

public class bh {
    public pg config;

    public static void C(bh message, pg config) {
        message.config = config;
    }
}
