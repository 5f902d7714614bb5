package com.drarivia.expertise.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsumeTest {

    /** The store's service with purchases of the given skus; the consume numbered failAt fails (6). */
    static class PaidService implements IInAppBillingService {
        final ArrayList<String> data = new ArrayList<String>();
        final List<String> consumed = new ArrayList<String>();
        final int failAt;

        PaidService(int failAt, String... skus) {
            this.failAt = failAt;
            for (String sku : skus) {
                data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "\"}");
            }
        }

        public int isBillingSupported(int v, String p, String t) { return 0; }

        public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
            Bundle b = new Bundle();
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\"}");
            }
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) { return null; }

        public Bundle getPurchases(int v, String p, String t, String token) {
            Bundle b = new Bundle();
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return b;
        }

        public int consumePurchase(int v, String p, String token) {
            consumed.add(token);
            return consumed.size() - 1 == failAt ? 6 : 0;
        }
    }

    List purchases;
    List results;
    LicenseStatus first;

    private void consumeAll(PaidService service) throws InterruptedException {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication());
        helper.service = service;
        helper.queryInventory((status, inventory) -> {
            assertTrue(status.isSuccess());
            assertEquals(service.data.size(), inventory.skuDetailsById.size());
            purchases = new ArrayList(inventory.purchasesBySku.values());
        });
        helper.consumeAsync(purchases, (p, s) -> first = s, (p, r) -> results = r);
        for (int i = 0; i < 500 && results == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void consumesEachReportedPurchase() throws InterruptedException {
        PaidService service = new PaidService(-1, "a", "b");
        consumeAll(service);
        assertEquals(2, results.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(((Purchase) purchases.get(i)).getSku(), service.consumed.get(i));
            assertTrue(((LicenseStatus) results.get(i)).isSuccess());
        }
        assertTrue(first.isSuccess());
    }

    @Test
    public void failedConsumeInTheMiddleKeepsGoing() throws InterruptedException {
        consumeAll(new PaidService(1, "a", "b", "c"));
        assertTrue(((LicenseStatus) results.get(0)).isSuccess());
        LicenseStatus failed = (LicenseStatus) results.get(1);
        assertEquals(6, failed.responseCode);
        assertEquals("Error consuming sku " + ((Purchase) purchases.get(1)).getSku(), failed.getMessage());
        assertTrue(((LicenseStatus) results.get(2)).isSuccess());
    }
}
