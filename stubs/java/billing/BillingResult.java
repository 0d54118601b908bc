// Stand-in for the Play Billing library's BillingResult: 0 OK, 1 user canceled, 3 billing unavailable, 8 item not owned.
package billing;

public class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
