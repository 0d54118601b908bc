// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public abstract class ue implements Parcelable {
    public static Parcelable.Creator<ue> CREATOR;

    public abstract long a();

    public abstract ParcelFileDescriptor b();

    public abstract boolean c();

    public abstract boolean d();

    public abstract boolean e();

    public abstract boolean f();
}
