// Stand-in for the ads SDK's settings manager (the SDK is not served). a and e are locks; c is set while the SDK
// starts, d once it has started; f is the bound manager (after b); g the request configuration.
package i3;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;

public class j2_2 {
    private static final j2_2 instance = new j2_2();

    public final Object a = new Object();
    public boolean c;
    public boolean d;
    public final Object e = new Object();
    public SdkManager f;
    public RequestConfiguration g = new RequestConfiguration(new ArrayList<String>());

    public static j2_2 c() {
        return instance;
    }

    /** Binds the manager. */
    public void b(Context context) {
        if (f == null) {
            f = new SdkManager();
        }
    }

    /** Finishes the start. */
    public void a() {
        synchronized (a) {
            c = false;
            d = true;
        }
    }
}
