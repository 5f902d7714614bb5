package com.drarivia.expertise.billing;

/**
 * Receives the outcome of consuming one purchase.
 */
public abstract interface SingleResultListener
{
  public abstract void onPurchaseResult(Purchase purchase, LicenseStatus status);
}
