/*
 * Turns the store's product details reply into entries in the manager's productDetailsMap and one
 * native callback carrying the received ids in list order. On a non-zero response code or a null
 * list nothing is stored, but native code is still called, with an empty array.
 */
package listeners;

import billing.BillingResult;
import billing.ProductDetails;

import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;

import java.util.ArrayList;
import java.util.List;

// The store's answer to syncPurchases: keeps each product's details by id and tells native code which ids came back.
public class SyncPurchasesListener {

	public final InAppPurchaseManagerImpl manager;
	public final String productType;
	public final boolean useProductDetailsIdAsGameObject;
	public final boolean isAutoConnect;

	public SyncPurchasesListener(InAppPurchaseManagerImpl manager, String productType,
			boolean useProductDetailsIdAsGameObject, boolean isAutoConnect) {
		this.manager = manager;
		this.productType = productType;
		this.useProductDetailsIdAsGameObject = useProductDetailsIdAsGameObject;
		this.isAutoConnect = isAutoConnect;
	}

	public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
		ArrayList ids = new ArrayList();
		if (billingResult.responseCode == 0 && productDetailsList != null) {
			for (Object item : productDetailsList) {
				ProductDetails productDetails = (ProductDetails) item;
				// A repeated product id overwrites the earlier details in the map but is added to
				// ids again, so the array can hold duplicates.
				manager.productDetailsMap.put(productDetails.productId, productDetails);
				ids.add(productDetails.productId);
			}
		}
		// The typed empty array makes toArray return a String[], which the cast relies on.
		InAppPurchaseManagerImpl.NativeOnSyncPurchasesFinished(manager.nativeHandle,
			(String[]) ids.toArray(new String[0]));
	}
}
