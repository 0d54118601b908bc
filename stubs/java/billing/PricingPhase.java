// Stand-in for the Play Billing library's PricingPhase.
package billing;

public class PricingPhase {
    public String priceCurrencyCode;
    public String formattedPrice;
    public long priceAmountMicros;
}
