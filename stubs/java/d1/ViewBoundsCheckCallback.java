// Stand-in for RecyclerView's ViewBoundsCheck.Callback (renamed), as MultiTypeHandler implements it (the real one is package-private).
package d1;

public interface ViewBoundsCheckCallback {
    android.view.View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(android.view.View view);

    int getChildEnd(android.view.View view);
}
