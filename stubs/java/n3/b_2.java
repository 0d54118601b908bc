// Stand-in for the ads SDK's ad load callback (the SDK is not served): b gets the loaded ad, a a load error code.
package n3;

public abstract class b_2 {
    public void a(int code) {
    }

    public void b(Object ad) {
    }
}
