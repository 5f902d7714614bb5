package com.drarivia.expertise.billing;

/**
 * Carries the status of a billing call that failed.
 */
public class BillingException
  extends Exception
{
  private final LicenseStatus status;
  
  public BillingException(LicenseStatus status)
  {
    super(status.getMessage());
    this.status = status;
  }
  
  public LicenseStatus getStatus()
  {
    return this.status;
  }
}
