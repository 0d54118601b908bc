// Stand-in for androidx.fragment's LaunchedFragmentInfo (renamed): the requesting fragment's id k and request code l.
package androidx.fragment.app;

public class f0_2 {
    public String k;
    public int l;
}
