package com.drarivia.expertise.billing;

/**
 * Receives a status together with the purchase it refers to.
 */
public abstract interface PurchaseResultListener
{
  public abstract void onResultAndPurchase(LicenseStatus status, Purchase purchase);
}
