package com.drarivia.expertise.billing;

/**
 * Response code 0 counts as success; every other code counts as failure.
 */
public class LicenseStatus
{
  int responseCode;
  String message;
  String fullMessage;
  
  public LicenseStatus(int responseCode, String message)
  {
    this.responseCode = responseCode;
    // A null or blank message falls back to the code's description for both texts.
    if ((message == null) || (message.trim().length() == 0))
    {
      this.fullMessage = BillingHelper.getResponseDescription(responseCode);
      this.message = this.fullMessage;
    }
    else
    {
      this.message = message;
      // For example, "Done" becomes "Done (response: <description>)".
      this.fullMessage = (message + " (response: " + BillingHelper.getResponseDescription(responseCode) + ")");
    }
  }
  
  public String getFullMessage()
  {
    return this.fullMessage;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public boolean isSuccess()
  {
    return this.responseCode == 0;
  }
  
  public boolean isFailure()
  {
    return !isSuccess();
  }
  
  @Override
  public String toString()
  {
    return "IabResult: " + getFullMessage();
  }
}
