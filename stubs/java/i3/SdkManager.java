// Stand-in for the ads SDK's bound manager (the SDK is not served). The test ad service has no status listener
// or mediation adapters to take, so both calls only keep what they are given.
package i3;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.ja0;
import com.google.android.gms.internal.ads.qn;

public class SdkManager {
    public ja0 statusListener;
    public qn adapters;

    public void u0(ja0 listener) throws RemoteException {
        statusListener = listener;
    }

    public void h0(qn adapters) throws RemoteException {
        this.adapters = adapters;
    }
}
