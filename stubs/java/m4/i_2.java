// Stand-in for a Play services deferred lifecycle step (renamed).
package m4;

public interface i_2 {
    void b();
}
