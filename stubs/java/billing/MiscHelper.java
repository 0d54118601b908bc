// Stand-in for the Play Billing library's OneTimePurchaseOfferDetails (renamed).
package billing;

public class MiscHelper {
    public String priceCurrencyCode;
    public String formattedPrice;
    public String offerToken;
    public long priceAmountMicros;
}
