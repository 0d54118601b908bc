// Stand-in for androidx.fragment's Fragment (renamed): a fragment hears its permission request's outcome here.
package androidx.fragment.app;

public class b0_2 {
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
