// Stand-in for the Play Billing library's BillingResult as the setup listener gets it (renamed): a is the response code.
package h2;

public class f_2 {
    public final int a;

    public f_2(int a) {
        this.a = a;
    }
}
