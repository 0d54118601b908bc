/*
 * Tests InAppPurchaseManagerImpl against a billing stub whose static CallState.paid flag decides
 * whether purchases succeed. Each test builds the App activity, clears recorded host calls and
 * creates a manager for HANDLE, which sends its setup report to the host. last awaits a host call
 * by name and returns its arguments. Tests cover setup and disposal, product syncing and listing,
 * unpaid and paid purchases, receipt signatures, acknowledge and consume, and purchase updates
 * that mix a paid and a pending purchase.
 */
package com.e1c.mobile.inappbilling.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import billing.BillingResult;
import billing.CallState;

import com.android.billingclient.api.Purchase;
import com.e1c.mobile.App;

import host.NativeHost;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerImplTest {
    /**
     * Comes back as the first argument of the host reports.
     */
    static final long HANDLE = 0x5150;
    static final String[] IDS = { "gold", "silver" };

    InAppPurchaseManagerImpl manager;

    @Before
    public void setUp() {
        Robolectric.buildActivity(App.class).setup();
        NativeHost.clear();
        manager = new InAppPurchaseManagerImpl(HANDLE, App.sActivity);
    }

    @After
    public void tearDown() {
        // paid is static, so it is reset after each test to keep a paid test from making later
        // purchases succeed.
        CallState.paid = false;
    }

    static Object[] last(String name) throws InterruptedException {
        return NativeHost.await(name, 0).args;
    }

    @Test
    public void setupReportsToTheHostAndTheStoreIsUsable() throws Exception {
        // The setup report is sent while the manager is being built.
        assertEquals(HANDLE, last("NativeOnBillingSetupFinished")[0]);
        assertTrue(manager.purchasesSupported());
        assertTrue(InAppPurchaseManagerImpl.checkServices(App.sActivity));
        assertTrue(manager.connectedToInternet());
        manager.dispose();
        // After dispose the store no longer counts as usable.
        assertFalse(manager.purchasesSupported());
    }

    @Test
    public void syncedProductsAreListedNotOwnedWithTheirTitlesAndPrices() throws Exception {
        assertTrue(manager.syncPurchases(IDS, false, false, false));
        // The synced ids come back as the second argument of the report.
        assertArrayEquals(IDS, (Object[]) last("NativeOnSyncPurchasesFinished")[1]);

        manager.getPurchasesList(true, IDS);
        Object[] products = (Object[]) last("NativeQueryPurchases")[1];
        assertEquals(2, products.length);
        assertEquals("silver", InAppPurchaseManagerImpl.getProductDetailsId(products[1]));
        assertEquals("silver", InAppPurchaseManagerImpl.getProductDetailsTitle(products[1]));
        // In the stub a product's title is its id and its price is 0 micros in USD.
        assertEquals(0, InAppPurchaseManagerImpl.getProductDetailsPriceAmountMicros(products[1]));
        assertEquals("USD", InAppPurchaseManagerImpl.getProductDetailsPriceCurrencyCode(products[1]));
        assertFalse(manager.purchaseIsPurchased("gold"));
    }

    @Test
    public void subscriptionsArePricedByTheirFirstOffer() throws Exception {
        // The true flag syncs the ids as subscriptions, whose currency comes from their first
        // offer.
        manager.syncPurchases(IDS, true, false, false);
        manager.getPurchasesList(false, IDS);
        Object product = ((Object[]) last("NativeQueryPurchases")[1])[0];
        assertEquals("USD", InAppPurchaseManagerImpl.getProductDetailsPriceCurrencyCode(product));
    }

    @Test
    public void purchaseFailsWhileTheStoreIsUnpaid() throws Exception {
        manager.syncPurchases(IDS, false, false, false);
        assertFalse(manager.queryPurchaseProcess("gold"));
        Object[] finish = last("NativeFinishPurchase");
        assertEquals(Boolean.FALSE, finish[1]);
        assertEquals("gold", finish[2]);
        // An unpaid purchase reports failure for that product with no receipt.
        assertNull(finish[3]);
        assertFalse(manager.purchaseIsPurchased("gold"));

        assertFalse(manager.queryPurchaseProcess("bronze"));
        // An id that was never synced fails with this message at index 5.
        assertEquals("Unknown product id", last("NativeFinishPurchase")[5]);
    }

    @Test
    public void receiptValidatesOnlyWithTheSignersPublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair signer = generator.generateKeyPair();
        String json = new JSONObject().put("productId", "gold").put("purchaseToken", "t1").toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes());
        // The receipt is the JSON text followed by the Base64 SHA1withRSA signature of its bytes.
        String receipt = json + Base64.encodeToString(signature.sign(), Base64.NO_WRAP);

        String key = Base64.encodeToString(signer.getPublic().getEncoded(), Base64.NO_WRAP);
        String other = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(manager.validatePurchaseReceipt(receipt, key));
        assertFalse(manager.validatePurchaseReceipt(receipt, other));
        // A signature that does not match the JSON fails even with the right key.
        assertFalse(manager.validatePurchaseReceipt(json + "AAAA", key));
        // The JSON part of the receipt carries the purchase token "t1".
        assertEquals("t1", InAppPurchaseManagerImpl.getPurchaseToken(manager.getReceiptData(receipt)));
    }

    @Test
    public void paidPurchaseIsStoredReportedAcknowledgedAndConsumed() throws Exception {
        CallState.paid = true;
        manager.syncPurchases(IDS, false, false, false);
        assertTrue(manager.queryPurchaseProcess("gold"));

        Object[] finish = last("NativeFinishPurchase");
        assertEquals(Boolean.TRUE, finish[1]);
        // The reported receipt is the one stored for the product.
        assertEquals(manager.getPurchaseReceipt("gold"), finish[3]);
        String[] info = (String[]) finish[4];
        Object receipt = manager.getReceiptData((String) finish[3]);
        // The info is flat name and value pairs; the price text and an empty quantity come from
        // the stub.
        assertEquals(Arrays.asList("TransactionId", InAppPurchaseManagerImpl.getPurchaseOrderId(receipt), "ProductId", "gold",
                "LocalizedTitle", "gold", "CurrencyCode", "USD", "ProductPrice", "$0.00", "PaymentQuantity", ""), Arrays.asList(info));
        assertTrue(manager.purchaseIsPurchased("gold"));
        assertFalse(manager.checkAcknowledged("gold"));

        assertTrue(manager.queryAcknowledgeProcess("gold", false));
        assertEquals(Boolean.TRUE, last("NativeFinishAcknowledge")[1]);
        assertTrue(manager.checkAcknowledged("gold"));
        // A purchase already acknowledged cannot be acknowledged again.
        assertFalse(manager.queryAcknowledgeProcess("gold", false));

        assertTrue(manager.queryConsumeProcess("gold"));
        assertEquals(Boolean.TRUE, last("NativeFinishConsume")[1]);
        // Consuming removes ownership of the product.
        assertFalse(manager.purchaseIsPurchased("gold"));
    }

    @Test
    public void pendingPurchaseAfterAPaidOneCarriesNoTransactionInfo() throws Exception {
        manager.syncPurchases(IDS, false, false, false);
        Purchase paid = new Purchase("{\"productId\":\"gold\",\"purchaseState\":0,\"orderId\":\"o1\"}", "");
        Purchase pending = new Purchase("{\"productId\":\"silver\",\"purchaseState\":4}", "");
        // Both purchases arrive in one update, so the pending one is reported last.
        manager.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(paid, pending));

        Object[] finish = last("NativeFinishPurchase");
        assertEquals("silver", finish[2]);
        assertEquals(Boolean.FALSE, finish[1]);
        // The pending purchase reports failure with an empty info array, so nothing carries over
        // from the paid one before it.
        assertEquals(0, ((String[]) finish[4]).length);
        assertFalse(manager.purchaseIsPurchased("silver"));
    }
}
