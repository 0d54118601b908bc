// Stand-in for androidx.fragment's FragmentManager (not linkable here): the queued launches mLaunchedFragments,
// the fragment store mFragmentStore.
package androidx.fragment.app;

public class FragmentManager {
    public final java.util.ArrayDeque mLaunchedFragments = new java.util.ArrayDeque();
    public final FragmentStore mFragmentStore = new FragmentStore();

    public static class FragmentStore {
        public final java.util.HashMap<String, Fragment> fragments = new java.util.HashMap<String, Fragment>();

        public Fragment findFragmentByWho(String who) {
            return fragments.get(who);
        }
    }
}
