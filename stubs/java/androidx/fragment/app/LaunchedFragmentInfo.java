// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (not linkable here): the requesting fragment's
// id mWho and request code mRequestCode.
package androidx.fragment.app;

public class LaunchedFragmentInfo {
    public String mWho;
    public int mRequestCode;
}
