/*
 * Routes room operations either to the local publisher (roomContext.pusher) or to remote
 * PeerPlayer instances held in roomContext.playerMap under PeerKey keys. A request naming the
 * stream equal to roomContext.userId is treated as the local stream; any other stream id is
 * resolved through a map rebuilt from playerMap by stream id. Screenshot scheduling fans one
 * request out to several targets, groups their per-target ids in an EventLog under one serial, and
 * keeps it in screenshotTasks so cancelScheduledScreenshot can fan the cancel out the same way. It
 * also receives connectivity callbacks and passes them to the NetworkReachability it was built
 * with.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.aosp.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.NetworkReachability;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.utils.EventLog;
import com.ixnefen.pi_iroom.utils.LogEntry;
import com.ixnefen.pi_iroom.utils.NthSuccessCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerManager implements NetworkReachability.ReachabilityCallback {

  private static final String TAG = "PIiRoomPeer";

  /**
   * Shared room state: logger, pusher, window host, player map, push target and joined rooms are
   * all read through this one object.
   */
  private final PeerCore roomContext;

  /**
   * Keyed by EventLog serial; holds every screenshot request whose targets were all scheduled, so
   * a later cancel by serial can find each per-target id.
   */
  private final SparseArrayCompat<EventLog> screenshotTasks = new SparseArrayCompat<>();

  private final NetworkReachability network;

  PeerManager(PeerCore roomContext, NetworkReachability network) {
    this.roomContext = roomContext;
    this.network = network;
  }

  /**
   * Null or empty ids are ignored, and a stream that is already fullscreen is left alone, so the
   * player manager is only asked to switch when a change is needed.
   */
  public void toggleFullscreen(final String streamId) {
    roomContext.logger.severe("PIiRoomPeer", "toggleFullscreen " + streamId);
    if (TextUtils.isEmpty(streamId)) {
      return;
    }

    if (roomContext.windowHost.isFullscreen(streamId)) { // already fullscreen
      return;
    }

    roomContext.playerManager.toggleFullscreen(roomContext.windowHost, roomContext.userId, streamId);
  }

  void setTranscodeMode(int mode) {
    roomContext.pusher.setTranscodeMode(mode);
  }

  void setPushEnabled(boolean enable) {
    roomContext.pusher.setPushEnabled(enable);
  }

  boolean isPushing() {
    return roomContext.pusher.isPushing();
  }

  /**
   * Returns the event serial, or -1 if any target fails. Example: paths {self: a, s2: b}, pusher
   * gives 7 and the s2 player gives 3, so the event holds (self,7) and (s2,3) and the shared
   * callback is built for 2 results; if s2 had no player, the already scheduled id 7 would be
   * cancelled and -1 returned.
   */
  int scheduleScreenshot(
      long timeMillis, Map<String, String> paths, ScheduledScreenshotCallback callback) {
    roomContext.logger.severe("PIiRoomPeer", "scheduleScreenshot " + timeMillis + " " + paths);
    Map<String, PeerPlayer> peerPlayerMap = getPlayersByStreamId();
    EventLog event = new EventLog();
    // One counting callback is shared by every target, sized to the number of paths, and carries
    // the serial so the caller can match results to the returned id.
    NthSuccessCallback c =
        new NthSuccessCallback(paths.size(), callback, event.getSerial());
    for (String streamId : paths.keySet()) {
      String path = paths.get(streamId);
      // The local stream is the one whose id equals the local user id, so it goes to the pusher
      // rather than to a player.
      if (TextUtils.equals(roomContext.userId, streamId)) {
        int id = roomContext.pusher.scheduleScreenshot(timeMillis, path, c);
        // -1 from the pusher or a player means the target could not be scheduled; the whole
        // request is then rolled back.
        if (id == -1) {
          roomContext.logger.error("PIiRoomPeer", "scheduleScreenshot request self, but transcoder is null");
          return cancelPartial(event);
        }
        event.addEntry(streamId, id);
      } else {
        PeerPlayer peerPlayer = peerPlayerMap.get(streamId);
        if (peerPlayer != null) {
          int id = peerPlayer.scheduleScreenshot(timeMillis, path, c);
          if (id == -1) return cancelPartial(event);
          event.addEntry(streamId, id);
        } else {
          roomContext.logger.error("PIiRoomPeer", "scheduleScreenshot request " + streamId + ", but player is null");
          return cancelPartial(event);
        }
      }
    }
    // Stored only after every target succeeded; partial requests never remain in the map.
    screenshotTasks.put(event.getSerial(), event);
    return event.getSerial();
  }

  /**
   * The event is put in the map first because cancelScheduledScreenshot finds events only by
   * serial, then removed so the failed request leaves nothing behind; always returns -1.
   */
  private int cancelPartial(EventLog event) {
    screenshotTasks.put(event.getSerial(), event);
    cancelScheduledScreenshot(event.getSerial());
    screenshotTasks.remove(event.getSerial());
    return -1;
  }

  void cancelScheduledScreenshot(int id) {
    roomContext.logger.severe("PIiRoomPeer", "cancelScheduledScreenshot " + id);
    Map<String, PeerPlayer> peerPlayerMap = getPlayersByStreamId();
    EventLog event = screenshotTasks.get(id);
    if (event != null) {
      for (LogEntry entry : event.getEntries()) {
        // The local named streamId holds the per-target screenshot id recorded when scheduling,
        // not a stream id.
        int streamId = entry.getScreenshotId();
        String requestStreamId = entry.getStreamId();
        if (TextUtils.equals(roomContext.userId, requestStreamId)) {
          roomContext.pusher.cancelScheduledScreenshot(streamId);
        } else {
          PeerPlayer peerPlayer = peerPlayerMap.get(requestStreamId);
          if (peerPlayer != null) {
            peerPlayer.cancelScheduledScreenshot(streamId);
          } else {
            roomContext.logger.error("PIiRoomPeer", "cancelScheduledScreenshot request " + requestStreamId + ", but player is null");
          }
        }
      }
    }
  }

  void toggleMute(boolean mute) {
    roomContext.logger.severe("PIiRoomPeer", "toggleMute " + mute);
    roomContext.pusher.toggleMute(mute);
  }

  AudioDeviceManager.AudioDevice getAudioDevice() {
    return roomContext.aecManager.getAudioDevice();
  }

  List<UserWindow> getUserWindows() {
    return roomContext.windowHost.getUserWindows();
  }

  void setUserWindows(List<UserWindow> windows) {
    roomContext.windowHost.setUserWindows(windows);
  }

  // returns -2 when no player exists for the given user and stream
  long getPlayerStat(long userid, String streamId) {
    PeerPlayer peerPlayer = roomContext.playerMap.get(new PeerKey(userid, streamId));
    return peerPlayer == null ? -2L : peerPlayer.getStat();
  }

  public PeerPlayer getPeerPlayer(long userid, String streamId) {
    return roomContext.playerMap.get(new PeerKey(userid, streamId));
  }

  /**
   * Returns a copy, so callers cannot change roomContext.joinedRooms through it.
   */
  public List<Long> getPeerIds() {
    return new ArrayList<>(roomContext.joinedRooms);
  }

  /**
   * Builds a fresh map on every call. Keys use the stream id alone, so two PeerKeys with the same
   * stream but different users collapse to one entry, and HashMap iteration order decides which
   * player remains.
   */
  Map<String, PeerPlayer> getPlayersByStreamId() {
    Map<String, PeerPlayer> map = new HashMap<>();
    for (PeerKey peerKey : roomContext.playerMap.keySet()) {
      map.put(peerKey.getStreamId(), roomContext.playerMap.get(peerKey));
    }
    return map;
  }

  @Override
  public void onConnectionTypeChanged(NetworkReachability.ConnectionType ct) {
    roomContext.logger.severe("PIiRoomPeer", "onConnectionTypeChanged " + ct);

    // Any connection type other than CONNECTION_NONE counts as connected.
    boolean isConnected = NetworkReachability.ConnectionType.CONNECTION_NONE != ct;
    network.notifyNetWorkChanged(isConnected);
    if (isConnected) {
      // Runs only on a connected type; each player is passed true through setMuted.
      for (PeerKey key : roomContext.playerMap.keySet()) {
        PeerPlayer peerPlayer = roomContext.playerMap.get(key);
        peerPlayer.setMuted(true);
      }
    }
  }

  /**
   * Error codes tell the failing step apart: -1 local stream without a push target, -2 no player
   * for this user and stream, -3 player without a play target; otherwise the slot.
   */
  public int getPlaySlot(long userid, String stream_id) {
    if (TextUtils.equals(stream_id, roomContext.userId)) {
      PushTarget pushTarget = roomContext.pushTarget;
      return pushTarget == null ? -1 : pushTarget.getSlot();
    } else {
      PeerPlayer peer = getPeerPlayer(userid, stream_id);
      if (peer == null) return -2;
      PlayTarget playTarget = peer.getPlayTarget();
      return playTarget == null ? -3 : playTarget.getSlot();
    }
  }

  /**
   * Uses the same -1, -2, -3 codes as getPlaySlot, but reads the transcode mode: the push target's
   * for the local stream, the play target's push mode for a remote one.
   */
  public int getTcsMode(long userid, String stream_id) {
    if (TextUtils.equals(stream_id, roomContext.userId)) {
      PushTarget pushTarget = roomContext.pushTarget;
      return pushTarget == null ? -1 : pushTarget.getTcs_mode();
    } else {
      PeerPlayer peer = getPeerPlayer(userid, stream_id);
      if (peer == null) return -2;
      PlayTarget playTarget = peer.getPlayTarget();
      return playTarget == null ? -3 : playTarget.getPush_tcs_mode();
    }
  }

}
