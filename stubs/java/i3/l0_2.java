// Stand-in for the ads SDK's ad manager interface (the SDK is not served): X2 tells whether a load is running,
// k3 sets the full-screen callback.
package i3;

import android.os.RemoteException;

public interface l0_2 {
    boolean X2() throws RemoteException;

    void k3(t_2 callback) throws RemoteException;
}
