/*
 * Public entry point of a room peer: it builds a PeerCore and a PeerManager, then forwards each
 * API call to one of them. Almost every public method first calls checkNotRunning. If this peer
 * was created while the static running flag was set, the method logs an error and returns a
 * fallback value instead of forwarding. Subclasses supply cleanUp, which call() runs after
 * stopping network reachability; the peer hands itself to PeerCore as that Action. getStatistics
 * and setPeerHook skip the running check.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecToggler;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CapabilityChecker;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.NetworkReachability;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.Statistics;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.WeakUiPeerCallback;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Peer implements Action {
  public static final String TAG = "PIiRoomPeer";
  /**
   * Shared by all peers in the package; each Peer copies it into alreadyRunning once, at
   * construction.
   */
  static boolean running;
  /**
   * Fixed for the peer's lifetime, so a later change to running neither unblocks nor blocks an
   * existing peer.
   */
  private final boolean alreadyRunning;

  protected final Logger2 logger;
  protected final JsonConverter jsonConverter;
  protected final PeerCore peerCore;
  protected final PeerManager peerController;
  protected AecToggler aecController;

  private final NetworkReachability reachability;

  @ObjectiveCName("initWithPICapability:withPIReachability:withPIiLiveBaseApi:withPIJsonConverter:withPIUiTaskRunner:withPIAudioDeviceManager:withPILogger:withClientSdkVersion:withDeviceId:withUid:withCallback:")
  public Peer(
      CapabilityChecker capability,
      NetworkReachability reachability,
      LiveBaseApi baseNativeApi,
      JsonConverter jsonConverter,
      UiTaskRunner uiTaskRunner,
      AudioDeviceManager audioDeviceManager,
      Logger2 logger,
      String clientSdkVersion,
      String deviceId,
      String uid,
      PIiRoomShared.PeerCallback callback) {
    // The app callback is wrapped together with the UiTaskRunner and logger before PeerCore
    // receives it.
    WeakUiPeerCallback peerCallbackWrapper = new WeakUiPeerCallback(uiTaskRunner, callback, logger);
    // Passing this gives PeerCore the Action whose body is call(), which stops reachability and
    // runs cleanUp.
    this.peerCore = new PeerCore(capability, baseNativeApi, jsonConverter, uiTaskRunner, audioDeviceManager, logger, clientSdkVersion, deviceId, uid, peerCallbackWrapper, this);
    this.peerController = new PeerManager(peerCore, reachability);
    this.logger = logger;
    this.jsonConverter = jsonConverter;
    this.reachability = reachability;
    // Reachability events start flowing to PeerManager here, before alreadyRunning is set.
    this.reachability.start(peerController);
    // Read after all the setup above, so a blocked peer still creates its core, its manager and
    // its reachability registration.
    this.alreadyRunning = running;
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:mergeInfo:splitInfo:")
  public void changeBehavior(
      boolean interrupt,
      List<Cmd> cmds,
      String mergeInfo,
      String splitInfo) {
    // A blocked call leaves only the error log; the caller gets no return value to check.
    if (checkNotRunning("changeBehavior")) {
      return;
    }
    // Only one of the two may be given; either one alone, or neither, is passed through.
    if (mergeInfo != null && splitInfo != null) {
      logger.error(TAG, "mergeInfo and splitInfo both exist");
      return;
    }
    peerCore.changeBehavior(interrupt, cmds, mergeInfo, splitInfo);
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:")
  public void changeBehavior(
      boolean interrupt,
      List<Cmd> cmds
      ) {
    // Same as the four-argument form, with no merge or split info.
    changeBehavior(interrupt, cmds, null, null);
  }

  public void refresh() {
    if (checkNotRunning("refresh")) {
      return;
    }
    peerCore.refreshBehavior();
  }

  @ObjectiveCName("onMessageInput:")
  public void onMessageInput(String message) {
    if (checkNotRunning("onMessageInput")) {
      return;
    }
    peerCore.onMessageInput(message);
  }

  @ObjectiveCName("kickout:withUid:")
  public void kickout(long rid, String uid) {
    if (checkNotRunning("kickout")) {
      return;
    }
    // The final true is the only difference from removePlayerManually, which passes false.
    peerCore.kickout(rid, uid, true);
  }

  public void onResume() {
    if (checkNotRunning("onResume")) {
      return;
    }
    peerCore.onResume();
  }

  public void onPause() {
    if (checkNotRunning("onPause")) {
      return;
    }
    peerCore.onPause();
  }

  @ObjectiveCName("forceShutdownInternal")
  public void forceShutdown() {
    if (checkNotRunning("forceShutdown")) {
      return;
    }
    peerCore.forceShutdown();
  }

  @ObjectiveCName("removePlayerManually:uid:")
  public void removePlayerManually(long rid, String uid) {
    if (checkNotRunning("removePlayerManually")) {
      return;
    }
    peerCore.kickout(rid, uid, false);
  }

  @ObjectiveCName("postRoomServer:body:callback:")
  public void postRoomServer(String router, String body, RsCallback<String> callback) {
    if (checkNotRunning("postRoomServer")) {
      return;
    }
    peerCore.postRaw(router, body, callback);
  }

  @ObjectiveCName("toggleFullscreen:")
  public void toggleFullscreen(String uid) {
    if (checkNotRunning("toggleFullscreen")) {
      return;
    }
    peerController.toggleFullscreen(uid);
  }

  public void switchCamera(int transcodeMode) {
    if (checkNotRunning("switchCamera")) {
      return;
    }
    peerController.setTranscodeMode(transcodeMode);
  }

  public void toggleTorch(boolean pauseResume) {
    if (checkNotRunning("toggleTorch")) {
      return;
    }
    peerController.setPushEnabled(pauseResume);
  }

  public boolean getAecStatus() {
    if (checkNotRunning("getAecStatus")) {
      return false;
    }
    return peerController.isPushing();
  }

  public int scheduleScreenshot(long timeMs, Map<String, String> uid2PathMap, ScheduledScreenshotCallback callback) {
    if (checkNotRunning("scheduleScreenshot")) {
      // -1 is the blocked result; otherwise the PeerManager's id is returned for use with
      // cancelScheduledScreenshot.
      return -1;
    }
    return peerController.scheduleScreenshot(timeMs, uid2PathMap, callback);
  }

  @ObjectiveCName("cancelScheduledScreenshot:")
  public void cancelScheduledScreenshot(int scheduleId) {
    if (checkNotRunning("cancelScheduledScreenshot")) {
      return;
    }
    peerController.cancelScheduledScreenshot(scheduleId);
  }

  public void toggleMute(boolean mute) {
    if (checkNotRunning("toggleMute")) {
      return;
    }
    peerController.toggleMute(mute);
  }

  public AudioDeviceManager.AudioDevice getAudioDevice() {
    if (checkNotRunning("getAudioDevice")) {
      // NONE matches AecManager's starting route, before any route has been reported.
      return AudioDeviceManager.AudioDevice.NONE;
    }
    return peerController.getAudioDevice();
  }

  @ObjectiveCName("getUsedUserWindowsInternal")
  public List<UserWindow> getUsedUserWindows() {
    if (checkNotRunning("getUsedUserWindows")) {
      // This list is immutable, so callers must not add to it.
      return Collections.emptyList();
    }
    return peerController.getUserWindows();
  }

  @ObjectiveCName("resetUserWindowsInternal:")
  public void resetUserWindows(List<UserWindow> userWindows) {
    if (checkNotRunning("resetUserWindows")) {
      return;
    }
    peerController.setUserWindows(userWindows);
  }

  @ObjectiveCName("getExtraTs:withUid:")
  public long getExtraTs(long rid, String uid) {
    if (checkNotRunning("getExtraTs")) {
      // -1 is the blocked result, as in getSlot and getPlayerPushTcsMode.
      return -1;
    }
    return peerController.getPlayerStat(rid, uid);
  }

  @ObjectiveCName("getStatisticsInternal")
  public Statistics getStatistics() {
    // Unguarded: it answers from PeerCore even on a blocked peer.
    return peerCore.getStatistics();
  }

  @Override
  public void call() {
    logger.severe(TAG, "onCleanUp");
    reachability.stop();
    cleanUp();
  }

  /**
   * Subclass teardown, called from call() after reachability has stopped.
   */
  protected abstract void cleanUp();

  @ObjectiveCName("setUrlParamsOverrideWithPushUrlParamsOverride:encUrlParamsOverride:linkUrlParamsOverride:")
  public void setUrlParamsOverride(String pushUrlParamsOverride,
                                   String encUrlParamsOverride,
                                   String linkUrlParamsOverride) {
    if (checkNotRunning("setUrlParamsOverride")) {
      return;
    }
    peerCore.setUrlParams(pushUrlParamsOverride, encUrlParamsOverride, linkUrlParamsOverride);
  }

  public void setPeerHook(PeerHook peerHook) {
    // Unguarded, so a hook can be set even on a blocked peer.
    peerCore.setPeerHook(peerHook);
  }

  @ObjectiveCName("getSlotWithRid:andUid:")
  public int getSlot(long rid, String uid) {
    if (checkNotRunning("getSlot")) {
      return -1;
    }

    return peerController.getPlaySlot(rid, uid);
  }

  @ObjectiveCName("getPlayerPushTcsModeWithRid:andUid:")
  public int getPlayerPushTcsMode(long rid, String uid) {
    if (checkNotRunning("getPlayerPushTcsModeWithRid")) {
      return -1;
    }

    return peerController.getTcsMode(rid, uid);
  }

  /**
   * True means the caller must stop, because this peer was created while another was running; the
   * method name goes into the error log.
   */
  @ObjectiveCName("sick:")
  protected boolean checkNotRunning(String methodName) {
    if (alreadyRunning) {
      logger.error(TAG, "multiple running peer, " + methodName + " fail");
      return true;
    }
    return false;
  }
}
