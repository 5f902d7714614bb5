package com.drarivia.expertise.billing;

import java.util.List;

/**
 * Hands both parallel lists to the batch listener, on the handler's thread.
 */
class BatchResultNotifier
  implements Runnable
{
  final ConsumeTask consumeTask;
  private final BatchResultListener batchListener;
  private final List purchases;
  private final List results;
  
  BatchResultNotifier(ConsumeTask consumeTask, BatchResultListener batchListener, List purchases, List results)
  {
    this.consumeTask = consumeTask;
    this.batchListener = batchListener;
    this.purchases = purchases;
    this.results = results;
  }
  
  @Override
  public void run()
  {
    this.batchListener.onBatchResult(this.purchases, this.results);
  }
}
