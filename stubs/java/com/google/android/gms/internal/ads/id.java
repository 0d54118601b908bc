// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.RemoteException;

public class id {
    public Parcel U() {
        return Parcel.obtain();
    }

    public Parcel g2(Parcel data, int code) throws RemoteException {
        throw new RemoteException("no service");
    }
}
