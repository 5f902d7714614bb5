package com.drarivia.expertise.deviceguard.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.drarivia.expertise.billing.BillingHelper;
import com.drarivia.expertise.billing.Inventory;
import com.drarivia.expertise.billing.InventoryListener;
import com.drarivia.expertise.billing.LicenseStatus;
import com.drarivia.expertise.billing.Purchase;
import com.drarivia.expertise.billing.PurchaseResultListener;
import com.drarivia.expertise.billing.ResultListener;
import com.drarivia.expertise.billing.SingleResultListener;

import java.util.Collections;

/**
 * The donation through the store's billing service. The donation counts once the service reports
 * a purchase of the donation sku, from the purchase flow or the inventory. It is kept apart from
 * the default preferences, which the backup carries.
 */
public class DonationManager implements ResultListener, PurchaseResultListener, InventoryListener, SingleResultListener {
    private static final String logTag = "DonationManager";
    private static final String donationSku = "donate";
    private static final String donatedKey = "donated";

    private final Context context;
    private final BillingHelper helper;

    public DonationManager(Context context) {
        this.context = context;
        this.helper = new BillingHelper(context);
        this.helper.startSetup(this);
    }

    public static boolean isDonated(Context context) {
        return context.getSharedPreferences(donatedKey, Context.MODE_PRIVATE).getBoolean(donatedKey, false);
    }

    private void recordDonation(Purchase purchase) {
        if (donationSku.equals(purchase.getSku())) {
            this.context.getSharedPreferences(donatedKey, Context.MODE_PRIVATE).edit().putBoolean(donatedKey, true).commit();
        }
    }

    @Override
    public void onResult(LicenseStatus status) {
        AppLog.info(logTag, "setup: " + status);
        this.onSetupResult(status);
    }

    protected void onSetupResult(LicenseStatus status) {
    }

    /**
     * The context must be the activity that receives the result, request 10101.
     */
    public void startDonation() throws IntentSender.SendIntentException {
        this.helper.launchPurchaseFlow((Activity) this.context, donationSku, 10101, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultAndPurchase(LicenseStatus status, Purchase purchase) {
        AppLog.info(logTag, "purchase: " + status);
        if (status.isSuccess()) {
            this.recordDonation(purchase);
        }
    }

    /**
     * Queries the inventory, then consumes the donation it holds.
     */
    public void queryInventory() {
        this.helper.queryInventory(this);
    }

    @Override
    public void onInventoryResult(LicenseStatus status, Inventory inventory) {
        AppLog.info(logTag, "inventory: " + status);
        Purchase donation = inventory.getPurchaseBySku(donationSku);
        if (status.isSuccess() && donation != null) {
            this.recordDonation(donation);
            this.helper.consumeAsync(Collections.singletonList(donation), this, null);
        }
    }

    @Override
    public void onPurchaseResult(Purchase purchase, LicenseStatus status) {
        AppLog.info(logTag, "consume " + purchase.getSku() + ": " + status);
    }

    public void dispose() {
        this.helper.dispose();
    }
}
