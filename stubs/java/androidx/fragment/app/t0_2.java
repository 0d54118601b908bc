// Stand-in for an androidx.fragment cancel action (renamed).
package androidx.fragment.app;

public class t0_2 {
    public void a() {
    }
}
