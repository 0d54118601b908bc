// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class kd {
    public static void c(Parcel parcel, Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    public static Parcelable a(Parcel parcel, Parcelable.Creator creator) {
        return (Parcelable) creator.createFromParcel(parcel);
    }
}
