// Stand-in for RecyclerView (renamed): only the member MultiTypeHandler calls.
package d1;

public abstract class d1_2 extends android.view.ViewGroup {
    public d1_2(android.content.Context context) {
        super(context);
    }

    public void p(android.view.View view) {
    }
}
