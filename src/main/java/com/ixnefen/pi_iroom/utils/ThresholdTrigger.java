/*
 * An Action that counts calls and runs onThreshold once, when the count first reaches threshold,
 * inline or through the optional executor.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.concurrent.Executor;

public abstract class ThresholdTrigger implements Action {
  public final static Action NO_OP =
      new Action() {
        @Override
        public void call() {}
      };

  private final int threshold;
  private final Executor executor;
  private int pending;

  public ThresholdTrigger(int threshold) {
    this(null, threshold);
  }

  public ThresholdTrigger(Executor executor, int threshold) {
    this.executor = executor;
    this.threshold = threshold;
  }

  @Override
  public synchronized void call() {
    pending++;
    // A threshold of 1 or less fires on the first call.
    if (pending >= threshold) {
      // Fire only once: the counter can't reach the threshold again.
      pending = Integer.MIN_VALUE;
      if (executor != null) {
        executor.execute(
            new Runnable() {
              @Override
              public void run() {
                onThreshold();
              }
            });
      } else {
        // Without an executor, onThreshold runs while this object's lock is held.
        onThreshold();
      }
    }
  }

  public abstract void onThreshold();
}
