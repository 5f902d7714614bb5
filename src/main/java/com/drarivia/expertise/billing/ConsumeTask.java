package com.drarivia.expertise.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Consumes each purchase in order on the thread that runs it, then posts the results to the
 * handler's thread.
 */
class ConsumeTask
  implements Runnable
{
  final BillingHelper helper;
  private final List purchases;
  private final SingleResultListener listener;
  private final Handler handler;
  private final BatchResultListener batchListener;
  
  ConsumeTask(BillingHelper helper, List purchases, SingleResultListener listener, Handler handler, BatchResultListener batchListener)
  {
    this.helper = helper;
    this.purchases = purchases;
    this.listener = listener;
    this.handler = handler;
    this.batchListener = batchListener;
  }
  
  @Override
  public void run()
  {
    // Filled in the same order as purchases, one entry per purchase, so index i of results belongs
    // to index i of purchases.
    ArrayList results = new ArrayList();
    Iterator iterator = this.purchases.iterator();
    while (iterator.hasNext())
    {
      Purchase purchase = (Purchase)iterator.next();
      try
      {
        BillingHelper.consume(this.helper, purchase);
        // Code 0 is the success code that LicenseStatus.isSuccess checks for.
        results.add(new LicenseStatus(0, "Successful consume of sku " + purchase.getSku()));
      }
      catch (BillingException e)
      {
        // A failed consume is recorded and the loop goes on with the next purchase.
        results.add(e.getStatus());
      }
    }
    // Released before the listeners are notified, whether or not any consume failed.
    this.helper.release();
    if (this.listener != null) {
      this.handler.post(new SingleResultNotifier(this, this.listener, this.purchases, results));
    }
    if (this.batchListener != null) {
      this.handler.post(new BatchResultNotifier(this, this.batchListener, this.purchases, results));
    }
  }
}
