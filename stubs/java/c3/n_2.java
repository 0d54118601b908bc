// Stand-in for the ads SDK's request configuration (the SDK is not served): the test device ids.
package c3;

import java.util.ArrayList;
import java.util.List;

public class n_2 {
    public final List<String> testDeviceIds;

    public n_2(List<String> testDeviceIds) {
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
    }
}
