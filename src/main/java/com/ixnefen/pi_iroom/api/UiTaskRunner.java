/*
 * Runs work on the UI thread, either posted, synchronously, or posted after delayMs; AecManager
 * posts its device-manager stop through it.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface UiTaskRunner {
  @ObjectiveCName("runOnUiThread:")
  void runOnUiThread(Runnable action);

  @ObjectiveCName("runOnUiThreadSync:")
  void runOnUiThreadSync(Runnable action);

  @ObjectiveCName("runOnUiThreadDelayed:delayMs:")
  void runOnUiThreadDelayed(Runnable action, long delayMs);
}
