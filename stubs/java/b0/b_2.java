// Stand-in for androidx.core's CancellationSignal.OnCancelListener (renamed), as MultiTypeHandler implements it.
package b0;

public interface b_2 {
    void onCancel();
}
