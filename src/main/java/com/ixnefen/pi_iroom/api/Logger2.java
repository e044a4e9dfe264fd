/*
 * Two-level logging sink taking a tag and text; AecManager and Peer pass their TAG constants.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface Logger2 {
  @ObjectiveCName("severe:content:")
  void severe(String tag, String content);
  @ObjectiveCName("error:content:")
  void error(String tag, String content);
}
