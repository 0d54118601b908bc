// Stand-in for the Play Billing library's AcknowledgePurchaseParams.
package billing;

public class AcknowledgeParams {
    public String purchaseToken;
}
