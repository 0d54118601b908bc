// Stand-in for the ads SDK's ad request (the SDK is not served). a is what the loads are handed: the builder
// the request was made from.
package c3;

public class e_2 {
    public final Object a;

    public e_2(Object builder) {
        a = builder;
    }
}
