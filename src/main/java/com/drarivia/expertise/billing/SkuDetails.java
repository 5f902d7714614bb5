package com.drarivia.expertise.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
  String itemType;
  String productId;
  String type;
  String price;
  String title;
  String description;
  String json;
  
  /**
   * Throws JSONException if the text is not a JSON object.
   */
  public SkuDetails(String itemType, String jsonSkuDetails)
    throws JSONException
  {
    this.itemType = itemType;
    this.json = jsonSkuDetails;
    JSONObject o = new JSONObject(this.json);
    // optString returns an empty string for a missing key, so absent fields never become null.
    this.productId = o.optString("productId");
    this.type = o.optString("type");
    this.price = o.optString("price");
    this.title = o.optString("title");
    this.description = o.optString("description");
  }
  
  public String getProductId()
  {
    return this.productId;
  }
  
  @Override
  public String toString()
  {
    return "SkuDetails:" + this.json;
  }
}
