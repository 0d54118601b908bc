// Stand-in for the Play Billing library's BillingClientStateListener (renamed): j on setup, l on disconnection.
package h2;

public interface d_2 {
    void j(f_2 result);

    void l();
}
