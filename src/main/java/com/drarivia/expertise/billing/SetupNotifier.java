package com.drarivia.expertise.billing;

/**
 * Hands the setup status to its listener, on the handler's thread.
 */
class SetupNotifier
  implements Runnable
{
  private final ResultListener listener;
  private final LicenseStatus status;
  
  SetupNotifier(ResultListener listener, LicenseStatus status)
  {
    this.listener = listener;
    this.status = status;
  }
  
  @Override
  public void run()
  {
    this.listener.onResult(this.status);
  }
}
