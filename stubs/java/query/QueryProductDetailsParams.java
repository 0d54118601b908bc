// Stand-in for the Play Billing library's QueryProductDetailsParams: the product list is the holder's l.
package query;

public class QueryProductDetailsParams extends g6.c_2 {
    public QueryProductDetailsParams(int kind, boolean unused) {
        super(kind, unused);
    }
}
