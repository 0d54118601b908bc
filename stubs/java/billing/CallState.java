// Stand-in for the Play Billing library's BillingClient (renamed): a store that answers unpaid. Setup succeeds and the
// client is ready; the catalogue answers with the products it is asked for, none owned; a purchase flow answers 3
// (billing unavailable). Only test code may set paid, and only then does a purchase go through (unsigned).
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.emoji2.text.s_2;

import app.support.MultiTypeHandler;

import com.android.billingclient.api.Purchase;
import com.e1c.mobile.google.ConsumeListener;
import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;
import com.google.android.gms.internal.ads.q5_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import listeners.AcknowledgeListener;
import listeners.SyncPurchasesListener;

import org.json.JSONException;
import org.json.JSONObject;

import playservices.ScreenServiceConnectionImpl;

/**
 * Keeps purchases only in memory: launchBillingFlow records each new token in owned, and
 * acknowledgePurchase and consumeAsync check tokens against this instance's set rather than asking
 * Google Play.
 */
public class CallState {
    /** Whether purchases go through; false unless a test sets it. */
    public static boolean paid;

    public boolean setupFinished;

    private final Context context;
    private final InAppPurchaseManagerImpl listener;
    private final HashSet<String> owned = new HashSet<>();

    public CallState(ScreenServiceConnectionImpl pending, Context context, InAppPurchaseManagerImpl listener,
            VideoCallsCompat builder) {
        this.context = context;
        this.listener = listener;
    }

    public CallState(ScreenServiceConnectionImpl pending, Context context, VideoCallsCompat builder) {
        this(pending, context, null, builder);
    }

    public boolean isReady() {
        return setupFinished;
    }

    public void startConnection(h2.d_2 stateListener) {
        setupFinished = true;
        stateListener.j(new h2.f_2(0));
    }

    public void endConnection() {
        setupFinished = false;
    }

    /** Answers each asked product as on sale: titled by its id, at no price. */
    public void queryProductDetailsAsync(MultiTypeHandler params, SyncPurchasesListener detailsListener) {
        List found = new ArrayList();
        for (Object item : (List) params.target) {
            ProductParams product = (ProductParams) item;
            ProductDetails details = new ProductDetails();
            details.productId = product.productId;
            details.productType = product.productType;
            details.title = product.productId;
            details.description = "";
            if ("subs".equals(product.productType)) {
                PricingPhase phase = new PricingPhase();
                phase.priceCurrencyCode = "USD";
                phase.formattedPrice = "$0.00";
                SubscriptionOfferDetails offer = new SubscriptionOfferDetails();
                offer.offerToken = "offer." + product.productId;
                offer.pricingPhases.pricingPhaseList.add(phase);
                details.subscriptionOfferDetails = new ArrayList();
                details.subscriptionOfferDetails.add(offer);
            } else {
                MiscHelper offer = new MiscHelper();
                offer.priceCurrencyCode = "USD";
                offer.formattedPrice = "$0.00";
                details.oneTimePurchaseOfferDetails = offer;
            }
            try {
                details.jsonObject = new JSONObject().put("productId", details.productId).put("type", details.productType)
                        .put("title", details.title).put("description", details.description);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            found.add(details);
        }
        detailsListener.onProductDetailsResponse(new BillingResult(0, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, q5_2 params) {
        if (!paid) {
            return new BillingResult(3, "Billing is unavailable");
        }
        List purchases = new ArrayList();
        try {
            for (Object item : (List) params.m) {
                ProductDetails details = ((ProductDetailsParams) item).productDetails;
                long now = System.currentTimeMillis();
                String token = UUID.randomUUID().toString();
                JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("packageName", context.getPackageName())
                        .put("productId", details.productId).put("purchaseTime", now).put("purchaseState", 0)
                        .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false);
                purchases.add(new Purchase(json.toString(), ""));
                owned.add(token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BillingResult ok = new BillingResult(0, "");
        // The library reports a purchase later, after the user finishes the flow, but here
        // onPurchasesUpdated runs before launchBillingFlow returns.
        listener.onPurchasesUpdated(ok, purchases);
        return ok;
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(owned.contains(params.purchaseToken)
                ? new BillingResult(0, "") : new BillingResult(8, "Item not owned"));
    }

    public void consumeAsync(s_2 params, ConsumeListener consumeListener) {
        // remove makes a second consume of one token answer 8, and acknowledging never sets
        // acknowledged in the purchase JSON.
        consumeListener.onConsumeResponse(owned.remove(params.k)
                ? new BillingResult(0, "") : new BillingResult(8, "Item not owned"), params.k);
    }
}
