// Stand-in for the Play Billing library's PendingPurchasesParams (renamed); a marker here.
package playservices;

public class ScreenServiceConnectionImpl {
}
