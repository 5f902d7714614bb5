// Stand-in for the store's billing service, which cannot be had here; it answers unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Answers unpaid: it owns no purchases and no item details, so nothing can be consumed, and
 * the purchase screen it hands out sells nothing.
 */
public class InAppBillingService implements IInAppBillingService {
    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle ret = new Bundle();
        ret.putInt("RESPONSE_CODE", 0);
        ret.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return ret;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        Bundle ret = new Bundle();
        ret.putInt("RESPONSE_CODE", 0);
        ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, 0));
        return ret;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle ret = new Bundle();
        ret.putInt("RESPONSE_CODE", 0);
        ret.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return ret;
    }

    /**
     * 8: the item is not owned.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 8;
    }
}
