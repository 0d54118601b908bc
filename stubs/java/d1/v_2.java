// Stand-in for RecyclerView's gesture listener (renamed).
package d1;

public interface v_2 extends android.view.GestureDetector.OnGestureListener {
}
