// Stand-in for RecyclerView's ViewBoundsCheck.Callback (renamed), as MultiTypeHandler implements it.
package d1;

public interface m1_2 {
    android.view.View m(int index);

    int n();

    int g();

    int h(android.view.View view);

    int o(android.view.View view);
}
