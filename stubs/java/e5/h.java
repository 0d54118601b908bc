// Stand-in for Play services' TaskCompletionSource (renamed).
package e5;

public class h {
    public void b(Object result) {
    }
}
