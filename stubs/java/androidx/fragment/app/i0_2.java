// Stand-in for androidx.fragment's FragmentManager (renamed): the queued launches C, the fragment store c.
package androidx.fragment.app;

public class i0_2 {
    public final java.util.ArrayDeque C = new java.util.ArrayDeque();
    public final Store c = new Store();

    public static class Store {
        public Object d(String who) {
            return null;
        }
    }
}
