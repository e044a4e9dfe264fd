/*
 * Controls one remote stream player: play, stop with a completion Action, pause, resume,
 * reconnect, recording and scheduled screenshots. It reports received audio, video and onIaEvent
 * payloads through PlayerCallback. PlayerManager.createPlayer returns instances of it.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;

public interface Player2 {
  /**
   * 2500 milliseconds, written as 250 * 10.
   */
  int TIMEOUT_MS = 250 * 10;

  void play();

  @ObjectiveCName("stopPlay:")
  void stopPlay(Action finishCallback);

  @ObjectiveCName("reconnect:")
  void reconnect(boolean tcsMode);

  boolean isPlaying();

  void pause();

  void resume();

  @ObjectiveCName("updatePlayTarget:")
  void updatePlayTarget(PlayTarget target);

  @ObjectiveCName("startRecord:")
  boolean startRecord(String path);

  @ObjectiveCName("startTimedRecord:startTime:duration:")
  boolean startTimedRecord(String path, long startTime, int duration);

  void mute();

  long getPosition();

  @ObjectiveCName("PIIjkPlayerCallback")
  interface PlayerCallback {
    @ObjectiveCName("onReceiveAudioSuccess:")
    void onReceiveAudio(PlayTarget target);

    @ObjectiveCName("onReceiveVideoSuccess:")
    void onReceiveVideo(PlayTarget target);

    @ObjectiveCName("onIAEvent:content:")
    void onIaEvent(PlayTarget target, String jsonString);
  }

  void release();
  /**
   * Returns an id, which cancelScheduledScreenshot takes to withdraw the same request.
   */
  @ObjectiveCName("scheduleScreenshot:path:callback:")
  int scheduleScreenshot(long timeMs, String path, ScheduledScreenshotCallback callback);

  @ObjectiveCName("cancelScheduledScreenshot:")
  void cancelScheduledScreenshot(int id);
}
