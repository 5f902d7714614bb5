package com.drarivia.expertise.billing;

/**
 * Receives a status together with the inventory it refers to.
 */
public abstract interface InventoryListener
{
  public abstract void onInventoryResult(LicenseStatus status, Inventory inventory);
}
