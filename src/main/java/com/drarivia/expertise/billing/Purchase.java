package com.drarivia.expertise.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it in its purchase data JSON.
 */
public class Purchase
{
  String itemType;
  String sku;
  String token;
  
  /**
   * Throws JSONException if the text is not a JSON object.
   */
  public Purchase(String itemType, String jsonPurchaseInfo)
    throws JSONException
  {
    this.itemType = itemType;
    JSONObject o = new JSONObject(jsonPurchaseInfo);
    this.sku = o.optString("productId");
    this.token = o.optString("purchaseToken");
  }
  
  public String getItemType()
  {
    return this.itemType;
  }
  
  public String getSku()
  {
    return this.sku;
  }
}
