// Stand-in for androidx.activity's ActivityResultCallback (renamed), as MultiTypeHandler implements it.
package d;

public interface b_2 {
    void f(Object result);
}
