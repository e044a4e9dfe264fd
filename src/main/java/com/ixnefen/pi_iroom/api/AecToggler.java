/*
 * Callback interface that switches AEC on or off; AecManager.applyAec calls it once one is set.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface AecToggler {
  @ObjectiveCName("toggleAec:")
  void toggleAec(boolean enabled);
}
