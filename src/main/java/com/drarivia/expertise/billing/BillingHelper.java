package com.drarivia.expertise.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Talks to the store's billing service (API 3, in-app items): setup, the purchase flow and its
 * activity result, the inventory and consume. Codes 0 to 8 are the service's own; the negative
 * codes are the helper's.
 */
public class BillingHelper
{
  private static final int BAD_RESPONSE = -1002;
  private static final int USER_CANCELLED = -1005;
  private static final String[] DESCRIPTIONS = { "OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned" };
  private final Context context;
  IInAppBillingService service;
  private int requestCode;
  private PurchaseResultListener purchaseListener;
  private volatile boolean consuming;
  
  public BillingHelper(Context context)
  {
    this.context = context;
  }
  
  public static String getResponseDescription(int code)
  {
    if ((code >= 0) && (code < DESCRIPTIONS.length)) {
      return code + ":" + DESCRIPTIONS[code];
    }
    if (code == BAD_RESPONSE) {
      return code + ":Bad response received";
    }
    if (code == USER_CANCELLED) {
      return code + ":User cancelled";
    }
    return code + ":Unknown";
  }
  
  /**
   * As from a bound service, the status comes later on this thread's looper, once the caller's own
   * setup has run.
   */
  public void startSetup(ResultListener listener)
  {
    this.service = new InAppBillingService(this.context);
    int response = this.service.isBillingSupported(3, this.context.getPackageName(), "inapp");
    LicenseStatus status = new LicenseStatus(response, response == 0 ? "Setup successful." : "Billing v3 is not supported.");
    new Handler().post(new SetupNotifier(listener, status));
  }
  
  /**
   * The outcome comes through handleActivityResult with the same request code.
   */
  public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseResultListener listener)
    throws IntentSender.SendIntentException
  {
    Bundle buy = this.service.getBuyIntent(3, this.context.getPackageName(), sku, "inapp", "");
    int response = buy.getInt("RESPONSE_CODE");
    if (response != 0)
    {
      listener.onResultAndPurchase(new LicenseStatus(response, "Unable to buy item"), null);
      return;
    }
    this.requestCode = requestCode;
    this.purchaseListener = listener;
    PendingIntent buyIntent = (PendingIntent)buy.getParcelable("BUY_INTENT");
    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
  }
  
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode != this.requestCode) || (this.purchaseListener == null)) {
      return;
    }
    Purchase purchase = null;
    LicenseStatus status;
    int response = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
    if (resultCode != Activity.RESULT_OK) {
      status = new LicenseStatus(USER_CANCELLED, "Purchase canceled.");
    } else if (response != 0) {
      status = new LicenseStatus(response, "Problem purchasing item.");
    } else {
      try
      {
        purchase = new Purchase("inapp", data.getStringExtra("INAPP_PURCHASE_DATA"));
        status = new LicenseStatus(0, "Purchase successful.");
      }
      catch (JSONException e)
      {
        status = new LicenseStatus(BAD_RESPONSE, "Failed to parse purchase data.");
      }
    }
    this.purchaseListener.onResultAndPurchase(status, purchase);
  }
  
  /**
   * Reports the owned items and the details of their skus.
   */
  public void queryInventory(InventoryListener listener)
  {
    Inventory inventory = new Inventory();
    LicenseStatus status = new LicenseStatus(0, "Inventory refresh successful.");
    String packageName = this.context.getPackageName();
    try
    {
      Bundle owned = this.service.getPurchases(3, packageName, "inapp", null);
      checkResponse(owned, "Error refreshing inventory (querying owned items).");
      Iterator it = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").iterator();
      while (it.hasNext()) {
        inventory.addPurchase(new Purchase("inapp", (String)it.next()));
      }
      List skus = inventory.getSkusOfType("inapp");
      if (!skus.isEmpty())
      {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList(skus));
        Bundle details = this.service.getSkuDetails(3, packageName, "inapp", query);
        checkResponse(details, "Error refreshing inventory (querying prices of items).");
        it = details.getStringArrayList("DETAILS_LIST").iterator();
        while (it.hasNext()) {
          inventory.addSkuDetails(new SkuDetails("inapp", (String)it.next()));
        }
      }
    }
    catch (BillingException e)
    {
      status = e.getStatus();
    }
    catch (JSONException e)
    {
      status = new LicenseStatus(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
    }
    listener.onInventoryResult(status, inventory);
  }
  
  private static void checkResponse(Bundle bundle, String message)
    throws BillingException
  {
    int response = bundle.getInt("RESPONSE_CODE");
    if (response != 0) {
      throw new BillingException(new LicenseStatus(response, message));
    }
  }
  
  static void consume(BillingHelper helper, Purchase purchase)
    throws BillingException
  {
    int response = helper.service.consumePurchase(3, helper.context.getPackageName(), purchase.token);
    if (response != 0) {
      throw new BillingException(new LicenseStatus(response, "Error consuming sku " + purchase.getSku()));
    }
  }
  
  /**
   * Consumes on a thread of its own; the results come to the listeners on this thread's looper.
   * One consume runs at a time.
   */
  public void consumeAsync(List purchases, SingleResultListener listener, BatchResultListener batchListener)
  {
    if (this.consuming) {
      throw new IllegalStateException("A consume is already in progress.");
    }
    this.consuming = true;
    new Thread(new ConsumeTask(this, purchases, listener, new Handler(), batchListener)).start();
  }
  
  void release()
  {
    this.consuming = false;
  }
  
  /**
   * A purchase result that comes after this reaches no listener.
   */
  public void dispose()
  {
    this.purchaseListener = null;
  }
}
