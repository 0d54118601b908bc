// Stand-in for androidx.fragment's Fragment (not linkable here): a fragment hears its permission request's outcome here.
package androidx.fragment.app;

public class Fragment {
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
