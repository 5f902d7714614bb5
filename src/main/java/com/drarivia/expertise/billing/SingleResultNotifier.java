package com.drarivia.expertise.billing;

import java.util.List;

/**
 * Reports only the first purchase and its result, for callers that consumed a single item.
 */
class SingleResultNotifier
  implements Runnable
{
  final ConsumeTask consumeTask;
  private final SingleResultListener listener;
  private final List purchases;
  private final List results;
  
  SingleResultNotifier(ConsumeTask consumeTask, SingleResultListener listener, List purchases, List results)
  {
    this.consumeTask = consumeTask;
    this.listener = listener;
    this.purchases = purchases;
    this.results = results;
  }
  
  @Override
  public void run()
  {
    // Expects at least one purchase; an empty list would throw here.
    this.listener.onPurchaseResult((Purchase)this.purchases.get(0), (LicenseStatus)this.results.get(0));
  }
}
