// Stand-in for RecyclerView's ItemTouchHelper gesture listener (renamed; package-private in the real library).
package d1;

public interface ItemTouchHelperGestureListener extends android.view.GestureDetector.OnGestureListener {
}
