// Stand-in for the ads SDK's ad request builder state (the SDK is not served): b the network extras, d the test
// device ids.
package i3;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class d2_2 {
    public final Bundle b = new Bundle();
    public final Set<String> d = new HashSet<>();
}
