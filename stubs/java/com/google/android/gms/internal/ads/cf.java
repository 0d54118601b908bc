/* Stand-in for an ads-SDK internal (a protobuf-lite message writer); videocalls.StatsConfigWriter implements it. */
package com.google.android.gms.internal.ads;

public interface cf {
    void h(ah builder);
}
