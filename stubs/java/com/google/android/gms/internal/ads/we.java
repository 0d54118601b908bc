// Stand-in for an ads-SDK internal (play-services-ads cannot be had), only what com.e1c.mobile.TaskRunnable uses.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface we {
    Object s() throws RemoteException;

    boolean B();
}
