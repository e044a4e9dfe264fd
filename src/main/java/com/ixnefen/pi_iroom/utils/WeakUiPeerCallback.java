/*
 * Each peer event is posted to the UI task runner, and the weak reference is read only when the
 * posted task runs. If the callback has been garbage-collected by then, the event is dropped and
 * an error naming the method is logged. Peer and room lifecycle events and errors are also logged
 * on the calling thread before posting, so they reach the log even when the callback is gone.
 * Every argument is captured as a final local by the anonymous Runnable.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.UiTaskRunner;

import java.lang.ref.WeakReference;

/**
 * A PeerCallback that allows the actual callback to be released. It holds the callback weakly
 * and forwards each event to it on the UI thread.
 */
public class WeakUiPeerCallback implements PIiRoomShared.PeerCallback {
  private static final String TAG = "UiMemSafePeerCallback";

  private final UiTaskRunner uiExecutor;
  /**
   * Weak so this wrapper doesn't keep the callback alive; without another strong reference
   * elsewhere, it can be collected and later events are dropped.
   */
  private final WeakReference<PIiRoomShared.PeerCallback> callbackRef;
  private final Logger2 logger;

  public WeakUiPeerCallback(
      UiTaskRunner uiExecutor, PIiRoomShared.PeerCallback callback, Logger2 logger) {
    this.uiExecutor = uiExecutor;
    this.callbackRef = new WeakReference<PIiRoomShared.PeerCallback>(callback);
    this.logger = logger;
  }

  @Override
  public void onReceivePeerVideoSuccess(final long id, final String tracks) {
    // Posted through the UI task runner so the callback is invoked there rather than on the thread
    // that reported the event.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // The reference is read inside run, not at posting time, so a collection between
            // posting and running is caught here.
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerVideoSuccess(id, tracks);
            } else {
              // A missing callback is logged, not thrown, so the UI task completes normally.
              logger.error(TAG, "onReceivePeerVideoSuccess null callback");
            }
          }
        });
  }

  @Override
  public void onReceivePeerAudioSuccess(final long id, final String tracks) {
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // Same late lookup as the video path; the tracks string is passed through unchanged.
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerAudioSuccess(id, tracks);
            } else {
              logger.error(TAG, "onReceivePeerAudioSuccess null callback");
            }
          }
        });
  }

  @Override
  public void onIAEvent(final long id, final String participant, final String event) {
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onIAEvent(id, participant, event);
            } else {
              logger.error(TAG, "onIAEvent null callback");
            }
          }
        });
  }

  @Override
  public void onPeerLeft(final long id, final String participant) {
    // Logged at severe level on the caller's thread before posting, so the departure is recorded
    // even if the callback was collected.
    logger.severe(TAG, "onPeerLeft " + id + " " + participant);
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onPeerLeft(id, participant);
            } else {
              logger.error(TAG, "onPeerLeft null callback");
            }
          }
        });
  }

  @Override
  public void onLeftiRoom(final long id) {
    // Same eager severe-level logging as onPeerLeft, done before the UI post.
    logger.severe(TAG, "onLeftiRoom " + id);
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onLeftiRoom(id);
            } else {
              logger.error(TAG, "onLeftiRoom null callback");
            }
          }
        });
  }

  @Override
  public void onJoinediRoom(final long id) {
    logger.severe(TAG, "onJoinediRoom " + id);
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onJoinediRoom(id);
            } else {
              logger.error(TAG, "onJoinediRoom null callback");
            }
          }
        });
  }

  @Override
  public void onLeftAlliRoom() {
    // Takes no id, so neither the log line nor the forwarded call names a room.
    logger.severe(TAG, "onLeftAlliRoom");
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onLeftAlliRoom();
            } else {
              logger.error(TAG, "onLeftAlliRoom null callback");
            }
          }
        });
  }

  @Override
  public void onMessageOutput(final long id, final String fromParticipant, final String message) {
    // Unlike the lifecycle events, messages are not logged before posting.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onMessageOutput(id, fromParticipant, message);
            } else {
              logger.error(TAG, "onMessageOutput null callback");
            }
          }
        });
  }

  @Override
  public void onError(final int code, final String message) {
    // Logged at error level, not severe, with code and message, before posting.
    logger.error(TAG, "onError " + code + " " + message);
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onError(code, message);
            } else {
              logger.error(TAG, "onError null callback");
            }
          }
        });
  }

  @Override
  public void onAecStatusChanged(final boolean mobileMode) {
    // The mobileMode flag is forwarded without being logged.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onAecStatusChanged(mobileMode);
            } else {
              logger.error(TAG, "onAecStatusChanged null callback");
            }
          }
        });
  }

  @Override
  public void onAudioDeviceChanged(final AudioDeviceManager.AudioDevice activeDevice) {
    // activeDevice is passed as the same object, so the UI callback sees whatever state it has
    // when the task runs.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onAudioDeviceChanged(activeDevice);
            } else {
              logger.error(TAG, "onAudioDeviceChanged null callback");
            }
          }
        });
  }

  @Override
  public void oniRoomDestroyed(final long id) {
    // Destruction of room id is logged eagerly, like joins and leaves.
    logger.severe(TAG, "oniRoomDestroyed " + id);
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.oniRoomDestroyed(id);
            } else {
              logger.error(TAG, "oniRoomDestroyed null callback");
            }
          }
        });
  }

  @Override
  public void onTranscoderCreated() {
    // Carries no data; only the fact of creation is forwarded.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onTranscoderCreated();
            } else {
              logger.error(TAG, "onTranscoderCreated null callback");
            }
          }
        });
  }

  @Override
  public void onReceiveAppPrivateData(final String privateData) {
    // privateData is forwarded as the raw string received; nothing here parses it.
    uiExecutor.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            PIiRoomShared.PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceiveAppPrivateData(privateData);
            } else {
              logger.error(TAG, "onReceiveAppPrivateDataCreated null callback");
            }
          }
        });
  }
}
