// Stand-in for the Play Billing library's QueryProductDetailsParams.Product.
package billing;

public class ProductParams {
    public final String productId;
    public final String productType;

    public ProductParams(builders.ProductParamsBuilder builder) {
        productId = builder.productId;
        productType = builder.productType;
    }
}
