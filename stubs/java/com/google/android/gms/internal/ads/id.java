// Stand-in for a Play services binder proxy base (renamed): descriptor m, remote binder l.
package com.google.android.gms.internal.ads;

public class id {
    public String m;
    public android.os.IBinder l;

    public android.os.Parcel U() {
        return android.os.Parcel.obtain();
    }

    public android.os.Parcel g2(android.os.Parcel data, int code) throws android.os.RemoteException {
        throw new android.os.RemoteException("no service");
    }
}
