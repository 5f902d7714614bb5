package com.drarivia.expertise.billing;

/**
 * Receives only a status, with no purchase attached.
 */
public abstract interface ResultListener
{
  public abstract void onResult(LicenseStatus status);
}
