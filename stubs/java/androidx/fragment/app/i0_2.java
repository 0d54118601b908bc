// Stand-in for androidx.fragment's FragmentManager (renamed): the queued launches C, the fragment store c.
package androidx.fragment.app;

public class i0_2 {
    public final java.util.ArrayDeque C = new java.util.ArrayDeque();
    public final Store c = new Store();

    public static class Store {
        public final java.util.HashMap<String, b0_2> fragments = new java.util.HashMap<String, b0_2>();

        public b0_2 d(String who) {
            return fragments.get(who);
        }
    }
}
