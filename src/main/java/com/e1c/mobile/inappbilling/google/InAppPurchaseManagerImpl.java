/*
 * Connects a native host to a Play billing client. The constructor builds and connects the client.
 * The query methods start purchase, acknowledge, consume and product-detail requests, and their
 * results come back through onPurchasesUpdated and the listener objects passed with each request
 * before reaching the static native callbacks through nativeHandle. Purchased receipts are kept in
 * preferences, keyed by product id, as the purchase JSON with the signature appended, and the
 * acknowledge and consume paths rebuild a Purchase from that text with parsePurchase.
 * productDetailsMap supplies titles and prices by product id when a purchase is launched, reported
 * or listed, and the static accessors read single fields from the opaque Purchase or
 * ProductDetails objects handed to the native side. dispose ends the connection and clears the
 * handle and activity.
 */
package com.e1c.mobile.inappbilling.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.emoji2.text.s_2;

import app.support.MultiTypeHandler;

import playservices.ScreenServiceConnectionImpl;
import playservices.TelecomHelper;
import playservices.TrackChangeHelper;

import com.android.billingclient.api.Purchase;
import com.e1c.mobile.google.ConsumeListener;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.gms.internal.play_billing.r_2;

import query.QueryProductDetailsParams;

import billing.AcknowledgeParams;
import billing.BillingResult;
import billing.CallState;
import billing.ExtendedBillingClient;
import billing.MiscHelper;
import billing.PricingPhase;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import billing.ProductParams;
import billing.SubscriptionOfferDetails;
import billing.VideoCallsCompat;

import compat.SdkCompat;

import builders.ProductDetailsParamsBuilder;
import builders.ProductParamsBuilder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import listeners.AcknowledgeListener;
import listeners.SyncPurchasesListener;

import org.json.JSONException;
import org.json.JSONObject;

import events.ClickHandler;

public class InAppPurchaseManagerImpl {

	/**
	 * Maps a product id to its stored receipt, which is the purchase JSON with the signature
	 * appended as written in onPurchasesUpdated; most methods first test whether a key is present
	 * here.
	 */
	public SharedPreferences preferences;

	/**
	 * Passed as the first argument of every native callback; dispose resets it to 0.
	 */
	public long nativeHandle;
	public Activity activity;

	/**
	 * Either a CallState or an ExtendedBillingClient, chosen in the constructor; it is null after
	 * dispose, which purchasesSupported guards against.
	 */
	public CallState billingClient;

	/**
	 * Product details keyed by product id; queryPurchaseProcess treats an id missing here as
	 * unknown, and getPurchasesList leaves such an id out.
	 */
	public final HashMap productDetailsMap = new HashMap();

	public InAppPurchaseManagerImpl(long nativeHandle, Activity activity) {
		this.nativeHandle = nativeHandle;
		this.activity = activity;
		// The same connection object becomes the builder's pending-purchases parameter and is then
		// handed to the client constructor.
		ScreenServiceConnectionImpl screenService = new ScreenServiceConnectionImpl();
		VideoCallsCompat locBillingClientBuilder = new VideoCallsCompat(activity);
		locBillingClientBuilder.purchasesUpdatedListener = this;
		// Enabling pending purchases goes with the non-null pending-purchases check below, which
		// throws if the parameter is missing.
		locBillingClientBuilder.pendingPurchasesParams = screenService; locBillingClientBuilder.pendingPurchasesEnabled = true;
		CallState billingClient;
		// These checks run before any client is created, so a failed check leaves no half-built
		// connection.
		if(activity == null){
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		if (locBillingClientBuilder.purchasesUpdatedListener == null) {
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}
		if (locBillingClientBuilder.pendingPurchasesParams == null) {
			throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
		}
		locBillingClientBuilder.pendingPurchasesParams.getClass();
		if (locBillingClientBuilder.purchasesUpdatedListener != null) { ScreenServiceConnectionImpl screenService0 = locBillingClientBuilder.pendingPurchasesParams; InAppPurchaseManagerImpl purchasesUpdatedListener0 = locBillingClientBuilder.purchasesUpdatedListener;
			// useExtendedClient on the builder chooses between the plain CallState client and
			// ExtendedBillingClient; both receive this manager as the purchases-updated listener.
			if (!locBillingClientBuilder.useExtendedClient()) { billingClient = new CallState(screenService0, activity, purchasesUpdatedListener0, locBillingClientBuilder); }
			else { billingClient = new ExtendedBillingClient(screenService0, activity, purchasesUpdatedListener0, locBillingClientBuilder); } }
		else { ScreenServiceConnectionImpl screenService0 = locBillingClientBuilder.pendingPurchasesParams;
		    if(!locBillingClientBuilder.useExtendedClient()){ billingClient = new CallState(screenService0, activity, locBillingClientBuilder); }
			else { billingClient = new ExtendedBillingClient(screenService0, activity, locBillingClientBuilder); } }
		this.billingClient = billingClient;
		// The connection starts at once, with this manager passed to the setup handler; until the
		// client reports setupFinished or isReady, purchasesSupported and syncPurchases return
		// false.
		billingClient.startConnection(new MultiTypeHandler(16, this));
	}

	// Purchases update callback from the billing client.
	public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
		// Starts empty, so failure reports and unpurchased entries send an empty transaction array
		// to the native side.
		String[] transactionInfo = new String[0];
		int responseCode = billingResult.responseCode;
		// Code 0 with a list reports each product id of each purchase separately, so a purchase
		// with two ids gives two NativeFinishPurchase calls that share one receipt.
		if (responseCode == 0 && purchases != null) {
			for (Purchase purchase : (List<Purchase>) purchases) {
				int purchaseState = purchase.b();
				String originalJson = purchase.a;
				String signature = purchase.b;
				boolean purchased;
				// Only the value 1 from the purchase counts as purchased; any other value is
				// reported with success false and an empty info array.
				if (purchaseState == 1) {
					purchased = true;
				} else {
					purchased = false;
				}
				ArrayList productIds = purchase.a();
				int size = productIds.size();
				int i = 0;
				while (i < size) {
					Object productIdObj = productIds.get(i);
					i++;
					String productId = (String) productIdObj;
					// Reset for each product id, so one id's info never carries over into the next
					// call.
					transactionInfo = new String[0];
					if (purchased) {
						// Stores the JSON followed directly by the signature under the product id,
						// and parsePurchase later splits that string again; commit writes
						// synchronously before the native side is told.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(productId, originalJson + signature);
						editor.commit();
						// The title and prices below come from this entry, so the id must be
						// present in productDetailsMap when a purchase succeeds.
						ProductDetails productDetails = (ProductDetails) productDetailsMap.get(productId);
						// Built as alternating keys and values. For a one-time product it ends
						// with 12 entries: TransactionId and the order id, ProductId and the id,
						// LocalizedTitle and the title, CurrencyCode and the code, ProductPrice
						// and the formatted price, and PaymentQuantity followed by an empty
						// string.
						ArrayList purchaseInfo = new ArrayList();
						purchaseInfo.add("TransactionId");
						String orderId = purchase.c.optString("orderId");
						// An empty order id becomes null, the same as in getPurchaseOrderId.
						if (TextUtils.isEmpty(orderId)) {
							orderId = null;
						}
						purchaseInfo.add(orderId);
						purchaseInfo.add("ProductId");
						purchaseInfo.add(productId);
						purchaseInfo.add("LocalizedTitle");
						purchaseInfo.add(productDetails.title);
						// A one-time offer takes priority. Otherwise the first pricing phase of
						// the first subscription offer supplies the currency and price. With
						// neither, the array holds only 8 entries.
						MiscHelper offerDetails = productDetails.getOneTimePurchaseOfferDetails();
						if (offerDetails != null) {
							purchaseInfo.add("CurrencyCode");
							purchaseInfo.add(offerDetails.priceCurrencyCode);
							purchaseInfo.add("ProductPrice");
							purchaseInfo.add(offerDetails.formattedPrice);
						} else {
							List subscriptionOffers = productDetails.subscriptionOfferDetails;
							if (subscriptionOffers != null) {
								PricingPhase pricingPhase = (PricingPhase) ((SubscriptionOfferDetails) subscriptionOffers.get(0))
									.pricingPhases.pricingPhaseList.get(0);
								purchaseInfo.add("CurrencyCode");
								purchaseInfo.add(pricingPhase.priceCurrencyCode);
								purchaseInfo.add("ProductPrice");
								purchaseInfo.add(pricingPhase.formattedPrice);
							}
						}
						purchaseInfo.add("PaymentQuantity");
						purchaseInfo.add("");
						transactionInfo = (String[]) purchaseInfo.toArray(new String[0]);
					}
					// Called for every id, purchased or not; the receipt argument is
					// SdkCompat.concat of the JSON and signature, while the info array stays empty
					// unless the product was purchased.
					NativeFinishPurchase(nativeHandle, purchased, productId,
						SdkCompat.concat(originalJson, signature), transactionInfo, null);
				}
			}
		} else {
			// Any other error is reported once with the debug message.
			if (responseCode != 1) {
				NativeFinishPurchase(nativeHandle, false, "", null, transactionInfo, billingResult.debugMessage);
				return;
			}
			// With code 1 and no list, a single report with an empty product id goes out; with a
			// list, each product id gets its own failure report without a message.
			if (purchases == null) {
				NativeFinishPurchase(nativeHandle, false, "", null, transactionInfo, null);
				return;
			}
			for (Purchase purchase : (List<Purchase>) purchases) {
				ArrayList productIds = purchase.a();
				int size = productIds.size();
				for (int i = 0; i < size; i++) {
					String productId = (String) productIds.get(i);
					NativeFinishPurchase(nativeHandle, false, productId, null, transactionInfo, null);
				}
			}
		}
	}

	/**
	 * Looks up the key string by resource name at run time, so a build without a google_inapps_key
	 * string gives id 0 and a null result instead of an exception.
	 */
	public String getPubKeyFromRes() {
		Resources resources = activity.getResources();
		int id = resources.getIdentifier("google_inapps_key", "string",
				activity.getPackageName());

		if(id != 0){
			try{
				return resources.getString(id);
			}catch(Resources.NotFoundException e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * Ends the connection before dropping the client; after this, any native report carries handle
	 * 0.
	 */
	public void dispose() {
		if(null != billingClient) {
			billingClient.endConnection();
			billingClient = null;
		}

		nativeHandle = 0;
		activity = null;
	}

	/**
	 * Reads the field once into a local, so the null check and the readiness calls use the same
	 * client.
	 */
	public boolean purchasesSupported() {
		CallState localBillingClient = billingClient;

		return null != localBillingClient &&
			(localBillingClient.setupFinished || localBillingClient.isReady());
	}

	/**
	 * Returns false for an id with no stored receipt. For a stored one, a JSON without the
	 * acknowledged key counts as acknowledged, because optBoolean is given true as its default.
	 */
	public boolean checkAcknowledged(String acknowledgedItemId) {
		Purchase acknowledgedPurchase;
		String json = null;

		if (preferences.contains(acknowledgedItemId)) {
			json = preferences.getString(acknowledgedItemId, null);
			acknowledgedPurchase = parsePurchase(json);
			JSONObject jsonObject = acknowledgedPurchase.c;
			return jsonObject.optBoolean("acknowledged", true);
		}
		return false;
	}

	/**
	 * True when any receipt is stored under the id; onPurchasesUpdated writes one only for
	 * purchases it counted as purchased.
	 */
	public boolean purchaseIsPurchased(String purchaseItemId) {
		return preferences.contains(purchaseItemId);
	}

	/**
	 * Returns true only when the billing flow launched with code 0; an unknown id or a nonzero
	 * launch code is reported at once through NativeFinishPurchase with success false, and the
	 * method returns false.
	 */
	public boolean queryPurchaseProcess(String purchaseItemClassFullName) {
		ProductDetails productDetails =
			(ProductDetails)productDetailsMap.get(purchaseItemClassFullName);

		if(null != productDetails) {
			CallState billingClientRef = billingClient;
			Activity activityRef = activity;
			ProductDetailsParamsBuilder producDetailBuilder = new ProductDetailsParamsBuilder();
			producDetailBuilder.productDetails = productDetails;
			// A one-time offer token is used when present; for a subs product, the first
			// subscription offer's token then replaces it.
			if(null != productDetails.getOneTimePurchaseOfferDetails()) {
				productDetails.getOneTimePurchaseOfferDetails().getClass();
				String id = productDetails.getOneTimePurchaseOfferDetails().offerToken;
				if (null != id) {
					producDetailBuilder.offerToken = id;
				}
			}
			if (productDetails.productType.equals("subs")) {
				List offerDetails = productDetails.subscriptionOfferDetails;
				if(null != offerDetails) {
					String _offerToken = ((SubscriptionOfferDetails)offerDetails.get(0)).offerToken;
					// An empty or null token on the first subscription offer throws
					// IllegalArgumentException out of this method instead of being reported to the
					// native side.
					if (TextUtils.isEmpty(_offerToken)) {
						throw new IllegalArgumentException("offerToken can not be empty");
					}
					producDetailBuilder.offerToken = _offerToken;
				}
			}

			// Wraps the single params object in a one-element list, which the empty and null
			// checks below then accept.
			Object[] paramsArray = {new ProductDetailsParams(producDetailBuilder)};
			ArrayList paramsList = new ArrayList(1);
			Object firstParams = paramsArray[0];
			Objects.requireNonNull(firstParams);
			paramsList.add(firstParams);
			List immutableParams = Collections.unmodifiableList(paramsList);
			ArrayList productDetailsParamsList = new ArrayList(immutableParams);
			boolean empty = productDetailsParamsList.isEmpty();
			if (empty) {
				throw new IllegalArgumentException("Details of the products must be provided.");
			}
			int size = productDetailsParamsList.size();
			int i = 0;
			while (i < size) {
				Object params = productDetailsParamsList.get(i);
				i++;
				if (params == null) {
					throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
				}
			}
			q5_2 billingParams = new q5_2(0);
			// The flag is set from whether the product details JSON carries a non-empty
			// packageName.
			billingParams.k = !empty && !((ProductDetailsParams) productDetailsParamsList.get(0))
				.productDetails.jsonObject.optString("packageName").isEmpty();
			// No old purchase and no external transaction id are passed here.
			int oldPurchaseSet = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
			boolean noExternalTransactionId = TextUtils.isEmpty(null);
			if (oldPurchaseSet != 0 && !noExternalTransactionId) {
				throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
			}
			billingParams.l = new ClickHandler(10);
			billingParams.n = new ArrayList();
			billingParams.m = r_2.k(productDetailsParamsList);
			// Launches on the activity captured at the start of the method.
			BillingResult billingResult = billingClientRef.launchBillingFlow(activityRef, billingParams);
			if (0 == billingResult.responseCode) {
				return true;
			} else {
				NativeFinishPurchase(nativeHandle, false,
					purchaseItemClassFullName, null, new String[0], billingResult.debugMessage);
			}
		} else {
			NativeFinishPurchase(nativeHandle, false,
				purchaseItemClassFullName, null, new String[0], "Unknown product id");
		}

		return false;
	}

	/**
	 * Starts an acknowledge only for a stored receipt whose purchase value is 1, as in
	 * onPurchasesUpdated, and whose acknowledged flag is explicitly false. The result arrives
	 * through AcknowledgeListener, which gets narrowError, the id and the parsed purchase. A false
	 * return means nothing was started.
	 */
	public boolean queryAcknowledgeProcess(String acknowledgeItemId,boolean narrowError) {
		Purchase acknowledgePurchase;
		String acknowledgePoductId;

		if (preferences.contains(acknowledgeItemId)) {
			acknowledgePoductId = preferences.getString(acknowledgeItemId, null);
			acknowledgePurchase = parsePurchase(acknowledgePoductId);
			if (1 == acknowledgePurchase.b() && !acknowledgePurchase.c.optBoolean("acknowledged", true)) {
				AcknowledgeParams acknowledgeParams;
				String purchaseToken = acknowledgePurchase.c();
				if (purchaseToken == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
				acknowledgeParams = new AcknowledgeParams();
				acknowledgeParams.purchaseToken = purchaseToken;
				billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgeListener
						(this, narrowError, acknowledgeItemId, acknowledgePurchase));
				return true;
			}
		}

		return false;
	}

	/**
	 * Any stored receipt for the id is sent for consumption, with no state or acknowledged check.
	 * The outcome arrives through ConsumeListener together with the id, and false means no receipt
	 * was stored.
	 */
	public boolean queryConsumeProcess(String inventoryItemId) {
		if (preferences.contains(inventoryItemId)) {
			Purchase consumePurchase = parsePurchase(preferences.getString(inventoryItemId, null));
			String cPurchaseToken = consumePurchase.c();
			if (cPurchaseToken == null){
				throw new IllegalArgumentException("Purchase token must be set");
			}
			s_2 params = new s_2();
			params.k = cPurchaseToken;
			s_2 consumeParams = params;
			billingClient.consumeAsync(consumeParams, new ConsumeListener(5, this, inventoryItemId));
			return true;
		}
		return false;
	}

	public boolean connectedToInternet() {
		ConnectivityManager cmRef =	(ConnectivityManager)activity.
			getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which gives false.
		NetworkInfo networkInfo = cmRef.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Returns the stored JSON-plus-signature string, or an empty string when none exists.
	 */
	public String getPurchaseReceipt(String purchaseItemId) {
		String receipt = "";
		return preferences.getString(purchaseItemId, receipt);
	}

	/**
	 * With byInternetChechk true, ids that already have a stored receipt are skipped; with false,
	 * every id found in productDetailsMap is reported. For ids a, b and c, all known and only b
	 * stored, true sends a and c while false sends all three. Unknown ids are always dropped.
	 */
	public void getPurchasesList(boolean byInternetChechk, String[] inventoryItemIds) {
		ArrayList inventoryItemsList = new ArrayList();

		for (String inventoryItemId : inventoryItemIds) {
			if (!byInternetChechk || !preferences.contains(inventoryItemId)) {
				ProductDetails productDetails =
					(ProductDetails) productDetailsMap.get(inventoryItemId);
				if(null != productDetails) {
					inventoryItemsList.add(productDetails);
				}
			}
		}

		NativeQueryPurchases(
			nativeHandle,
			inventoryItemsList.toArray(new ProductDetails[0])
		);
	}

	public boolean validatePurchaseReceipt(String purchase_data, String purchase_signature)
	{
		// If the data is not JSON, parsePurchase returns null, and the exception this causes
		// during verification is caught there and turned into false.
		Purchase purchaseScanResult = parsePurchase(purchase_data);
		return verifyPurchaseSignature(purchaseScanResult,purchase_signature);
	}

	public void validatePurchaseReceiptOld(String receiptData) {
		NativeReceiptValidationFinish(nativeHandle, true);
	}

	/**
	 * Returns the parsed Purchase as an opaque object, or null when the text is not JSON; the
	 * static getters below cast it back.
	 */
	public Object getReceiptData(String purchased_item) {
		Purchase purchaseScanResult = parsePurchase(purchased_item);
		return purchaseScanResult;
	}

	public String getPurchasePackageName(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		JSONObject jsonObj = purchaseObect.c;
		return jsonObj.optString("packageName");
	}

	public static String getPurchaseOrderId(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		JSONObject jsonObj = purchaseObect.c;
		// optString gives an empty string for a missing orderId, which is turned into null below.
		String orderId = jsonObj.optString("orderId");

		if (TextUtils.isEmpty(orderId))
			orderId = null;

		return orderId;
	}

	public static String getPurchaseToken(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		return purchaseObect.c();
	}

	public static String[] getPurchaseProductIds(Object receiptData) {
		Purchase purchaseObject = (Purchase) receiptData;
		ArrayList productIds = purchaseObject.a();
		return (String[]) productIds.toArray(new String[0]);
	}

	public static long getPurchaseTime(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		JSONObject jsonObj = purchaseObect.c;
		// A missing purchaseTime reads as 0.
		return jsonObj.optLong("purchaseTime");
	}

	public static int getPurchaseState(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		return purchaseObect.b();
	}

	public static boolean isPurchaseAutoRenewing(Object receiptData) {
		Purchase purchaseObect = (Purchase) receiptData;
		JSONObject jsonObj = purchaseObect.c;
		// A missing autoRenewing reads as false.
		return jsonObj.optBoolean("autoRenewing");
	}

	public static String getProductDetailsId(Object productDetailsObj) {
		ProductDetails productDetails = (ProductDetails)productDetailsObj;

		return productDetails.productId;
	}

	public static String getProductDetailsTitle(Object productDetailsObj) {
		ProductDetails productDetails = (ProductDetails)productDetailsObj;

		return productDetails.title;
	}

	public static String getProductDetailsDescription(Object productDetailsObj) {
		ProductDetails productDetails = (ProductDetails)productDetailsObj;

		return productDetails.description;
	}

	public static long getProductDetailsPriceAmountMicros(Object productDetailsObj) {
		ProductDetails productDetails = (ProductDetails)productDetailsObj;
		// Follows the same order as onPurchasesUpdated: the one-time offer first, then the first
		// pricing phase of the first subscription offer, and 0 when neither exists.
		MiscHelper MiscHelper = productDetails.getOneTimePurchaseOfferDetails();
		if (MiscHelper != null) {
			return MiscHelper.priceAmountMicros;
		}
		List offerDetails = productDetails.subscriptionOfferDetails;
		if (offerDetails != null) {
			return ((PricingPhase)((SubscriptionOfferDetails)offerDetails.get(0)).pricingPhases.pricingPhaseList.get(0))
				.priceAmountMicros;
		}
		return 0;
	}

	public static String getProductDetailsPriceCurrencyCode(Object productDetailsObj) {
		ProductDetails productDetails = (ProductDetails)productDetailsObj;
		// Follows the same order as the micros getter and returns null when neither offer kind
		// exists.
		MiscHelper MiscHelper = productDetails.getOneTimePurchaseOfferDetails();
		if (MiscHelper != null) {
			return MiscHelper.priceCurrencyCode;
		}
		List offerDetails = productDetails.subscriptionOfferDetails;
		if (offerDetails != null) {
			return ((PricingPhase)((SubscriptionOfferDetails)offerDetails.get(0)).pricingPhases.pricingPhaseList.get(0))
				.priceCurrencyCode;
		}
		return null;
	}

	/**
	 * Expects the stored format, JSON followed directly by the signature. The JSON object is
	 * parsed from the front, and the text after the length of its re-serialized form is taken as
	 * the signature, so if toString gives 40 characters, substring(40) is the signature. A parse
	 * failure prints the stack trace and returns null.
	 */
	public static Purchase parsePurchase(String receiptData) {
		Purchase purchase;
		try {
			JSONObject receiptJsonObject = new JSONObject(receiptData);
			String signaDataStr = receiptData.substring(receiptJsonObject.toString().length());
			purchase = new Purchase(receiptJsonObject.toString(), signaDataStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return purchase;
	}

	/**
	 * Decodes both Base64 inputs and builds an RSA public key from the X.509 bytes of signStr. It
	 * then checks a SHA1withRSA signature over the purchase text in the platform default charset.
	 * Any exception, such as malformed Base64 or key bytes or a null purchase, falls through to
	 * false.
	 */
	public static boolean verifyPurchaseSignature(Purchase purchase, String signStr){

		try {
			byte[] _signature = Base64.decode(purchase.b, Base64.DEFAULT);
			byte[] _publicKey = Base64.decode(signStr, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(_publicKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(purchase.a.getBytes());
			return sig.verify(_signature);
		} catch (Exception ignored) {}

		return false;
	}

	/**
	 * Returns true only when the availability check on the application context against
	 * TelecomHelper.versionCode returns 0.
	 */
	public static boolean checkServices(Activity activity) {
        TrackChangeHelper googleApiAvailability = TrackChangeHelper.instance;
		return googleApiAvailability.isAvailable(activity.getApplicationContext(), TelecomHelper.versionCode) == 0;
	}

	/**
	 * Returns false without querying when the client is neither setupFinished nor ready. Otherwise
	 * every id is queried under one type, subs when isSubsSync is set and inapp when it is not,
	 * and the results go to SyncPurchasesListener together with the two flags.
	 */
	public boolean syncPurchases(String[] productIds, boolean isSubsSync,
			boolean useProductDetalisIdAsGameObject, boolean isAutoConnect)
	{
		boolean requestInProgress;
		CallState activeClient = billingClient;
		requestInProgress = activeClient.setupFinished ||
			activeClient.isReady();

		if(requestInProgress){
			ArrayList productQueryList = new ArrayList();
			String productType;
			if(isSubsSync) { productType = "subs"; } else { productType = "inapp"; }
			for(final String productIdEntry : productIds){
				ProductParamsBuilder productBuilder = new ProductParamsBuilder();
				productBuilder.productId = productIdEntry;
				productBuilder.productType = productType;
				if ("first_party".equals(productType)) {
					throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
				}
				// A null id throws before any query is sent.
				if (productBuilder.productId == null) {
					throw new IllegalArgumentException("Product id must be provided.");
				}
				ProductParams productDescription;
				productDescription = new ProductParams(productBuilder);
				productQueryList.add(productDescription);
			}
			QueryProductDetailsParams queryParams;
			queryParams = new QueryProductDetailsParams(7, false);
			// An empty productIds array reaches this check and throws IllegalArgumentException.
			if (productQueryList.isEmpty()) {
				throw new IllegalArgumentException("Product list cannot be empty.");
			}
			// Collects the distinct types while skipping play_pass_subs, so more than one type
			// would throw; here every entry shares one type and the set has a single member.
			HashSet productTypes = new HashSet();
			int size = productQueryList.size();
			int i = 0;
			while (i < size) {
				Object productQuery = productQueryList.get(i);
				i++;
				ProductParams productParams = (ProductParams) productQuery;
				if (!"play_pass_subs".equals(productParams.productType)) {
					productTypes.add(productParams.productType);
				}
			}
			if (productTypes.size() > 1) {
				throw new IllegalArgumentException("All products should be of the same product type.");
			}
			if ((queryParams.l = r_2.k(productQueryList)) == null) {
				throw new IllegalArgumentException("Product list must be set to a non empty list.");
			}
			MultiTypeHandler queryRequest = new MultiTypeHandler(queryParams);
			billingClient.queryProductDetailsAsync(queryRequest,
				new SyncPurchasesListener(
					this, productType, useProductDetalisIdAsGameObject, isAutoConnect));
			return true;
		}
		return false;
	}

	public static native void NativeFinishAcknowledge(
		long nativeHandle, boolean success);

	public static native void NativeFinishConsume(
		long nativeHandle, boolean success);

	/**
	 * transactionIds carries the alternating keys and values built in onPurchasesUpdated, or an
	 * empty array; errorMsg is the billing debug message, a fixed text or null.
	 */
	public static native void NativeFinishPurchase(long nativeHandle, boolean success, String pitemId,
                                            String preceiptData, String[] transactionIds, String errorMsg);

	/**
	 * Receives the ProductDetails array built by getPurchasesList.
	 */
	public static native void NativeQueryPurchases(
		long nativeHandle, Object[] purchaseData);

	public static native void NativeReceiptValidationFinish(long nativeHandle, boolean success);

	public static native void NativeOnBillingSetupFinished(long nativeHandle);
	public static native void NativeOnSyncPurchasesFinished(long nativeHandle, String[] purchaseData);
}
