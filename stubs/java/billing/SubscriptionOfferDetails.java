// Stand-in for the Play Billing library's SubscriptionOfferDetails with its PricingPhases.
package billing;

public class SubscriptionOfferDetails {
    public String offerToken;
    public final PricingPhases pricingPhases = new PricingPhases();

    public static class PricingPhases {
        public final java.util.List pricingPhaseList = new java.util.ArrayList();
    }
}
