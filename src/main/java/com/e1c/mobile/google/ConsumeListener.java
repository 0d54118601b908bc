package com.e1c.mobile.google;

import billing.BillingResult;

import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;

// The store's answer to queryConsumeProcess (kind 5, target the purchase manager): a consumed item is no longer owned.
public class ConsumeListener {

	public final int type;
	public final Object target;
	public final String itemId;

	public ConsumeListener(int type, Object target, String itemId) {
		this.type = type;
		this.target = target;
		this.itemId = itemId;
	}

	public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		InAppPurchaseManagerImpl manager = (InAppPurchaseManagerImpl) target;
		boolean success = billingResult.responseCode == 0;
		if (success) {
			manager.preferences.edit().remove(itemId).commit();
		}
		InAppPurchaseManagerImpl.NativeFinishConsume(manager.nativeHandle, success);
	}
}
