// Stand-in for the Play Billing library's SubscriptionUpdateParams (renamed); nothing set here.
package events;

public class ClickHandler {
    public ClickHandler(int kind) {
    }
}
