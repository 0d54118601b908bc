// Stand-in for the Play Billing library's ProductDetails.
package billing;

import java.util.List;

import org.json.JSONObject;

/**
 * Public fields are set directly, where the library parses them from JSON.
 */
public class ProductDetails {
    public String title;
    public String description;
    public String productId;
    public String productType;
    public List subscriptionOfferDetails;
    public JSONObject jsonObject;
    public MiscHelper oneTimePurchaseOfferDetails;

    public MiscHelper getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails" + jsonObject;
    }
}
