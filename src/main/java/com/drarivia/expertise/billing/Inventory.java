package com.drarivia.expertise.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory
{
  /**
   * Keyed by product id; adding a second detail with the same id replaces the first.
   */
  Map skuDetailsById = new HashMap();
  /**
   * One purchase per sku; a later purchase for the same sku replaces the earlier one.
   */
  Map purchasesBySku = new HashMap();
  
  Inventory() {}
  
  public Purchase getPurchaseBySku(String sku)
  {
    return (Purchase)this.purchasesBySku.get(sku);
  }
  
  void addPurchase(Purchase p)
  {
    this.purchasesBySku.put(p.getSku(), p);
  }
  
  void addSkuDetails(SkuDetails d)
  {
    this.skuDetailsById.put(d.getProductId(), d);
  }
  
  /**
   * Iterates a HashMap, so the order of the returned skus is not defined.
   */
  List getSkusOfType(String type)
  {
    List ret = new ArrayList();
    Iterator it = this.purchasesBySku.values().iterator();
    while (it.hasNext())
    {
      Purchase p = (Purchase)it.next();
      if (p.getItemType().equals(type)) {
        ret.add(p.getSku());
      }
    }
    return ret;
  }
}
