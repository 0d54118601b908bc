// Stand-in for the ads SDK's flag store (the SDK is not served): d.c.a(flag) reads a flag's value.
package i3;

import com.google.android.gms.internal.ads.mh;

public class s_2 {
    public static final s_2 d = new s_2();

    public final mh.Reader c = new mh.Reader();
}
