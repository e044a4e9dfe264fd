/*
 * Native entry points for posting to the room server with a timeout, reporting foreground state
 * and switching the PZVT frequency.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("PIiLiveBaseApi")
public interface LiveBaseApi {
  /**
   * Values for setForegroundStatus; Pusher defines the same two numbers.
   */
  int FOREGROUND_STATUS_FOREGROUND = 0;
  int FOREGROUND_STATUS_BACKGROUND = 1;

  /**
   * Modes accepted by togglePzvtFrequency.
   */
  int PZVT_FREQUENCY_OFF = 0;
  int PZVT_FREQUENCY_LOW = 1;
  int PZVT_FREQUENCY_HIGH = 2;

  @ObjectiveCName("postRoomServer:url:header:body:timeoutMs:")
  String postRoomServer(int id, String url, String header, String body, int timeout_ms);

  @ObjectiveCName("setForegroundStatus:")
  void setForegroundStatus(int state);

  @ObjectiveCName("togglePzvtFrequency:")
  void togglePzvtFrequency(int mode);
}
