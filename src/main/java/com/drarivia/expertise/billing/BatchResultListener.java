package com.drarivia.expertise.billing;

import java.util.List;

/**
 * Receives parallel lists: results.get(i) is the outcome for purchases.get(i).
 */
public abstract interface BatchResultListener
{
  public abstract void onBatchResult(List purchases, List results);
}
