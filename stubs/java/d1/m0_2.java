// Stand-in for RecyclerView's LayoutManager (renamed): only the members MultiTypeHandler reads.
package d1;

public class m0_2 {
    public int m;

    public int A() {
        return 0;
    }

    public android.view.View t(int index) {
        return null;
    }

    public int z() {
        return 0;
    }
}
