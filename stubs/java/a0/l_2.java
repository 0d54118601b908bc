// Stand-in for an androidx.core helper (renamed) that shuts an executor down.
package a0;

public class l_2 {
    public static void r(java.util.concurrent.ExecutorService executor) {
        executor.shutdown();
    }
}
