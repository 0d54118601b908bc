// Stand-in for the Play Billing library's QueryProductDetailsParams.Product.Builder.
package builders;

public class ProductParamsBuilder {
    public String productId;
    public String productType;
}
