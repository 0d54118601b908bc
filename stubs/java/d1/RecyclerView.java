// Stand-in for RecyclerView (renamed): only the member MultiTypeHandler calls, dispatchChildDetached, which the real one keeps package-private.
package d1;

public abstract class RecyclerView extends android.view.ViewGroup {
    public RecyclerView(android.content.Context context) {
        super(context);
    }

    public void dispatchChildDetached(android.view.View view) {
    }
}
