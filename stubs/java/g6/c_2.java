// Stand-in for a renamed library holder with many roles; l holds its object (the product list when it is a product query).
package g6;

public class c_2 {
    public final int kind;
    public Object l;

    public c_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
