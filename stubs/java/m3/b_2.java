// Stand-in for the ads SDK's executors (the SDK is not served): a and b each run tasks on a background thread.
package m3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class b_2 {
    public static final Executor a = Executors.newSingleThreadExecutor();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
