/*
 * Wraps one Player2 that a PlayerManager creates at construction, forwarding control, recording
 * and screenshot calls to it. The wrapper registers itself as that player's callback and passes
 * events on to the supplied listener, letting the first audio and first video notification through
 * only once per instance. Work that must run on the UI thread goes through the dispatcher, and
 * stopPlay blocks its caller until the stop action has run or a timeout passes.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player2;
import com.ixnefen.pi_iroom.api.PlayerManager;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.AwaitUtils;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.concurrent.CountDownLatch;

public class PeerPlayer implements Player2.PlayerCallback {

  private final Player2.PlayerCallback listener;

  private PlayTarget playTarget;

  private final UiTaskRunner dispatcher;

  private final Logger2 logger;

  private volatile Player2 player;

  public static final String TAG = "PeerPlayer";

  /**
   * Plain one-shot flags, never reset, so each notification reaches the listener at most once for
   * the life of this wrapper.
   */
  private boolean stopNotified = false;
  private boolean startNotified = false;

  PeerPlayer(
      Logger2 logger, UiTaskRunner dispatcher, PlayerManager pm,
      final long roomSession, final PlayTarget playTarget,
      Player2.PlayerCallback listener, UserWindow window) {
    this.logger = logger;
    this.dispatcher = dispatcher;
    this.listener = listener;
    logger.severe(TAG, "new PeerPlayer " + playTarget);
    // The player gets this wrapper as its callback, so the listener only sees events after the
    // filtering below.
    player = pm.createPlayer(roomSession, playTarget, window, this, dispatcher);
    this.playTarget = playTarget;
  }

  void start() {
    player.play();
  }

  boolean isRunning() {
    return player.isPlaying();
  }

  void release() {
    // Queued on the UI thread and returns at once without waiting, unlike stopPlay.
    dispatcher.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        player.pause();
      }
    });
  }

  void pause() {
    player.resume();
  }

  void resume() {
    player.mute();
  }

  void setMuted(boolean mute) {
    player.reconnect(mute);
  }

  /**
   * The ObjectiveCName annotations give j2objc the selector names used in the translated
   * Objective-C code.
   */
  @ObjectiveCName("stopPlay:")
  void stopPlay(final Action action) {
    // The latch is counted down only after the caller's action has run, so the wait below ends
    // only when that action has finished.
    final CountDownLatch latch = new CountDownLatch(1);
    final Action wrapper = new Action() {
      @Override
      public void call() {
        action.call();
        latch.countDown();
      }
    };
    // The stop call runs on the UI thread and this call waits for that runnable; the action itself
    // may complete later, hence the separate latch.
    dispatcher.runOnUiThreadSync(new Runnable() {
      @Override
      public void run() {
        player.stopPlay(wrapper);
      }
    });
    // Waits at most 5000 ms; on timeout it only logs and returns, so the action may still run
    // afterwards.
    if (!AwaitUtils.awaitLatchTimed(latch, 5000L)) {
      logger.error(TAG, "stopPlay timeout");
    }
  }

  @ObjectiveCName("startTimedRecord:startTime:duration:")
  public boolean startTimedRecord(String path, long startTimeMSec, int durationTimeMSec) {
    return player.startTimedRecord(path, startTimeMSec, durationTimeMSec);
  }

  @ObjectiveCName("startRecord:")
  public boolean startRecord(String path) {
    return player.startRecord(path);
  }

  public void stopRecord() {
    player.release();
  }

  @ObjectiveCName("scheduleScreenshot:path:callback:")
  int scheduleScreenshot(
      long timeMillis, String path, ScheduledScreenshotCallback callback) {
    return player.scheduleScreenshot(timeMillis, path, callback);
  }

  @ObjectiveCName("cancelScheduledScreenshot:")
  void cancelScheduledScreenshot(int id) {
    player.cancelScheduledScreenshot(id);
  }

  void updatePlayTarget(PlayTarget pt) {
    // A target equal to the current one is skipped; a null on either side is always forwarded, and
    // the stored target is updated only after the player accepts it.
    if (playTarget != null && pt != null && playTarget.isSamePlayTarget(pt)) {
      logger.severe(TAG, "updatePlayTarget for same target");
      return;
    }
    player.updatePlayTarget(pt);
    playTarget = pt;
  }

  PlayTarget getPlayTarget() {
    return playTarget;
  }

  public Player2 getPlayer() {
    return player;
  }

  long getStat() {
    // This value is what PeerManager.getPlayerStat reports for a player that exists.
    return player.getPosition();
  }

  @Override
  public void onReceiveAudio(PlayTarget playTarget) {
    if (!startNotified) {
      startNotified = true;
      listener.onReceiveAudio(playTarget);
    }
  }

  @Override
  public void onReceiveVideo(PlayTarget playTarget) {
    if (!stopNotified) {
      stopNotified = true;
      listener.onReceiveVideo(playTarget);
    }
  }

  @Override
  public void onIaEvent(PlayTarget playTarget, String eventMessage) {
    // Unlike audio and video, every event is forwarded without filtering.
    listener.onIaEvent(playTarget, eventMessage);
  }
}
