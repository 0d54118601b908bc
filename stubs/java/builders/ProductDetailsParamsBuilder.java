// Stand-in for the Play Billing library's ProductDetailsParams.Builder.
package builders;

public class ProductDetailsParamsBuilder {
    public billing.ProductDetails productDetails;
    public String offerToken;
}
