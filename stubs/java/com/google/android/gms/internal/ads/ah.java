/* Stand-in for an ads-SDK internal: a protobuf-lite builder; l is the message it builds, d() readies it for a change. */
package com.google.android.gms.internal.ads;

public class ah {
    public Object l = new bh();

    public void d() {
    }
}
