// Stand-in for androidx.activity's ActivityResultCallback (not linkable here), as MultiTypeHandler implements it.
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
