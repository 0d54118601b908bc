// Stand-in for RecyclerView's LayoutParams (renamed): margins plus the decor insets b.
package d1;

public class n0_2 extends android.view.ViewGroup.MarginLayoutParams {
    public final android.graphics.Rect b = new android.graphics.Rect();

    public n0_2(int width, int height) {
        super(width, height);
    }
}
