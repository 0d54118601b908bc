// Stand-in for the Play Billing library's BillingFlowParams.ProductDetailsParams.
package billing;

/**
 * Copies the builder's fields unchecked, unlike the library's build.
 */
public class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(builders.ProductDetailsParamsBuilder builder) {
        productDetails = builder.productDetails;
        offerToken = builder.offerToken;
    }
}
