// Stand-in: the store's billing service interface; the real one cannot be had here (README).
package com.android.vending.billing;

import android.os.Bundle;

/**
 * The store's in-app billing service (API 3) as BillingHelper calls it; InAppBillingService
 * answers in its place.
 */
public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
