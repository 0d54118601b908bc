/*
 * Handles the store's reply to an acknowledge request. Response code 0 counts as success: the
 * purchase's c object then gets acknowledged set to true and is stored again under the item id,
 * joined with b. Native code hears the outcome either way.
 */
package listeners;

import billing.BillingResult;

import com.android.billingclient.api.Purchase;
import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;

import compat.SdkCompat;

import org.json.JSONException;

// The store's answer to queryAcknowledgeProcess: on success the stored receipt is marked acknowledged.
public class AcknowledgeListener {

	public final InAppPurchaseManagerImpl manager;
	public final boolean narrowError;
	public final String itemId;
	public final Purchase purchase;

	public AcknowledgeListener(InAppPurchaseManagerImpl manager, boolean narrowError, String itemId, Purchase purchase) {
		this.manager = manager;
		this.narrowError = narrowError;
		this.itemId = itemId;
		this.purchase = purchase;
	}

	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		boolean success = billingResult.responseCode == 0;
		if (success) {
			try {
				purchase.c.put("acknowledged", true);
			} catch (JSONException e) {
				// A failure to write the flag stops the handler before anything is stored or
				// reported.
				throw new IllegalStateException(e);
			}
			// commit writes synchronously, so the stored copy is updated before native code is
			// told of success.
			manager.preferences.edit().putString(itemId, SdkCompat.concat(purchase.c.toString(), purchase.b)).commit();
		}
		InAppPurchaseManagerImpl.NativeFinishAcknowledge(manager.nativeHandle, success);
	}
}
