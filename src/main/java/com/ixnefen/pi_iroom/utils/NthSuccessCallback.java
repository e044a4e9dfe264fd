/*
 * Wraps a screenshot callback so only the targetCount-th success reaches the delegate, reporting
 * every event under the constructor's requestId instead of the incoming id.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;

public class NthSuccessCallback implements ScheduledScreenshotCallback {
  private final int targetCount;
  private final ScheduledScreenshotCallback delegate;
  private final int requestId;
  private int successCount = 0;
  private boolean succeeded;

  public NthSuccessCallback(
      int targetCount, ScheduledScreenshotCallback delegate, int requestId) {
    this.targetCount = targetCount;
    this.delegate = delegate;
    this.requestId = requestId;
  }

  @Override
  public void onSuccess(int ingoreRequestId, String imageData) {
    successCount++;
    // With targetCount 3 only the third success forwards; after onCancel or onFail, no success is
    // forwarded.
    if (!succeeded && targetCount == successCount) {
      delegate.onSuccess(requestId, imageData);
    }
  }

  @Override
  public void onCancel(int ignoreRequestId) {
    succeeded = true;
    delegate.onCancel(requestId);
  }

  @Override
  public void onFail(int ignoreRequestId) {
    succeeded = true;
    delegate.onFail(requestId);
  }
}
