// Stand-in for RecyclerView's LayoutParams (renamed): margins plus the decor insets mDecorInsets (package-private in the real one).
package d1;

public class LayoutParams extends android.view.ViewGroup.MarginLayoutParams {
    public final android.graphics.Rect mDecorInsets = new android.graphics.Rect();

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
