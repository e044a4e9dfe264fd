/*
 * Controls the local outgoing stream. It starts with a push URL, stops, pauses and resumes around
 * background changes, reconfigures to a new PushTarget, and is destroyed with a completion Action.
 * It also sends stream events, toggles mute and torch, switches camera, reports stats and
 * schedules screenshots.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.utils.Action;

import java.util.List;

public interface Pusher {
  /**
   * Choices for the backgroundBehavior argument of stopWithBackground.
   */
  int BACKGROUND_BEHAVIOR_STOP = 0;
  int BACKGROUND_BEHAVIOR_PAUSE = 1;
  int BACKGROUND_BEHAVIOR_CONTINUE = 2;
  /**
   * Passed as foregroundStatus to stopStreaming and stopWithBackground; these are the same 0 and 1
   * as LiveBaseApi's constants.
   */
  int FOREGROUND_STATUS_FOREGROUND = 0;
  int FOREGROUND_STATUS_BACKGROUND = 1;

  @ObjectiveCName("startStreaming:")
  void startStreaming(String pushUrl);

  @ObjectiveCName("stopStreaming:")
  void stopStreaming(int foregroundStatus);

  void resume();

  /**
   * The Objective-C selector is stop:backgroundBehavior:, not the Java name.
   */
  @ObjectiveCName("stop:backgroundBehavior:")
  void stopWithBackground(int foregroundStatus,
                          int backgroundBehavior);

  @ObjectiveCName("reconfigure:")
  void reconfigure(PushTarget target);

  boolean isStreaming();

  @ObjectiveCName("destroy:")
  void destroy(Action afterDestroyCallback);

  @ObjectiveCName("toggleMute:")
  void toggleMute(boolean audioOn);

  boolean isPaused();

  @ObjectiveCName("sendStreamEvent:slot:events:")
  void sendStreamEvent(long rid, int slot, List<ChangeRefreshResult.StreamEventCmd.Event> events);

  @ObjectiveCName("addPzbcInfo:pzbData:")
  void addPzbcInfo(String slot, String minIframePts);

  @ObjectiveCName("toggleTorch:")
  void toggleTorch(boolean on);

  @ObjectiveCName("setTargetDelay:")
  void setTargetDelay(int delayMs);

  @ObjectiveCName("switchCamera:")
  void switchCamera(int cameraMask);

  StreamStats getStats();

  /**
   * The returned id is what cancelScheduledScreenshot takes.
   */
  @ObjectiveCName("scheduleScreenshot:path:callback:")
  int scheduleScreenshot(long timeMs, String path, ScheduledScreenshotCallback callback);
  @ObjectiveCName("cancelScheduledScreenshot:")
  void cancelScheduledScreenshot(int id);

  boolean isDestroyed();

  void setTranscodeMode(int mode);

  void setPushEnabled(boolean enable);

  boolean isPushing();
}
