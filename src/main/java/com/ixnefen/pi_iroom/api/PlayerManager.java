/*
 * Creates players and transcoders bound to user windows and handles fullscreen layout.
 * createPlayer ties a room id and PlayTarget to a UserWindow, a PlayerCallback and a UiTaskRunner,
 * and returns the resulting Player2.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.WindowHost;

public interface PlayerManager {
  WindowHost getWindowState();

  @ObjectiveCName("createTranscoder:withWindow:")
  void createTranscoder(Pusher pusher, UserWindow userwindow);

  @ObjectiveCName("toggleFullscreen:selfUid:uid:")
  void toggleFullscreen(WindowHost windowHost, String selfUid, String uid);

  /**
   * Objective-C sees this as isFullscreenWidth:height:, a different name from the Java method.
   */
  @ObjectiveCName("isFullscreenWidth:height:")
  boolean isFullscreenSize(int width, int height);

  void dispose();

  @ObjectiveCName("createPlayer:playTarget:window:callback:uiTaskRunner:")
  Player2 createPlayer(long ridToPlay,
                       PlayTarget playTarget,
                       UserWindow window,
                       Player2.PlayerCallback playerCallback,
                       UiTaskRunner uiTaskRunner);
}
