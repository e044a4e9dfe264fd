/*
 * Capability queries for the device, plus a group-chat check that takes the app id, a config and a
 * peer callback and returns a boolean.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;

public interface CapabilityChecker {
  String CAPABILITY = "Capability";

  /**
   * AecManager uses this to choose between starting the audio device manager and only turning the
   * speakerphone on.
   */
  boolean isAvailable();
  boolean isAudioCapable();
  boolean isVideoCapable();
  boolean isScreenshotCapable();
  boolean isRecordCapable();
  @ObjectiveCName("checkGroupChatCapability:config:callback:")
  boolean checkGroupChatCapability(String appId, PIiRoomShared.Config config, PIiRoomShared.PeerCallback callback);
}
