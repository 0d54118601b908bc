// Stand-in for the Play Billing library's BillingClient.Builder (renamed).
package billing;

public class VideoCallsCompat {
    public com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl purchasesUpdatedListener;
    public playservices.ScreenServiceConnectionImpl pendingPurchasesParams;
    public boolean pendingPurchasesEnabled;

    /**
     * The context is ignored in this stub, unlike the Play Billing builder, which keeps it to
     * build the client.
     */
    public VideoCallsCompat(android.content.Context context) {
    }

    public boolean useExtendedClient() {
        return false;
    }
}
