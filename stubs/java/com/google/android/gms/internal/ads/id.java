// Stand-in for a Play services binder proxy base (renamed): descriptor m, remote binder l.
package com.google.android.gms.internal.ads;

public class id {
    public String m;
    public android.os.IBinder l;
}
