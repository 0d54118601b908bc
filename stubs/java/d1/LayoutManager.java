// Stand-in for RecyclerView's LayoutManager (renamed): only the members MultiTypeHandler reads (the real mWidth is private).
package d1;

public class LayoutManager {
    public int mWidth;

    public int getPaddingRight() {
        return 0;
    }

    public android.view.View getChildAt(int index) {
        return null;
    }

    public int getPaddingLeft() {
        return 0;
    }
}
