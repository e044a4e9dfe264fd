/*
 * Decides whether AEC is on from a mode and the current audio route, and starts and stops the
 * audio device manager. startAec registers this object as the device callback. Each route change
 * then lands in onAudioDeviceChanged, which stores the route, tells the peer callback and
 * re-evaluates through updateAec; setMode re-evaluates the same way. applyAec pushes the result to
 * the AecToggler when one is set and reports it to the peer callback every time. Every method
 * synchronizes on the instance, so route callbacks and mode changes run one at a time.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecToggler;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CapabilityChecker;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.UiTaskRunner;

class AecManager implements AudioDeviceManager.Callback {
  private static final String TAG = "AecManager";
  final static int MODE_OFF = 1;
  final static int MODE_ON = 2;
  final static int MODE_AUTO = 3;

  private final CapabilityChecker capability;
  private final AudioDeviceManager deviceManager;
  private final Logger2 logger;
  private final UiTaskRunner uiTaskRunner;
  /**
   * When true, startAec and stopAec do nothing.
   */
  private final boolean disabled;
  private final PIiRoomShared.PeerCallback peerCallback;
  private AecToggler aecToggler;
  private boolean aecEnabled;
  private boolean started;
  private AudioDeviceManager.AudioDevice audioDevice = AudioDeviceManager.AudioDevice.NONE;
  /**
   * Starts at 0, which matches none of the MODE_ constants. While aecEnabled is true, updateAec
   * treats it like MODE_OFF until setMode is called.
   */
  private int mode;

  AecManager(CapabilityChecker capability,
             AudioDeviceManager deviceManager,
             Logger2 logger,
             UiTaskRunner uiTaskRunner,
             boolean disabled, boolean aecEnabled, PIiRoomShared.PeerCallback peerCallback) {
    this.capability = capability;
    this.deviceManager = deviceManager;
    this.logger = logger;
    this.uiTaskRunner = uiTaskRunner;
    this.disabled = disabled;
    this.aecEnabled = aecEnabled;
    this.peerCallback = peerCallback;
  }

  synchronized void startAec(boolean aecEnabled) {
    if (disabled) {
      return;
    }
    if (capability.isAvailable()) {
      deviceManager.start(aecEnabled, this);
      // Only set on this branch, so after the speakerphone fallback stopAec has nothing to stop.
      started = true;
    } else {
      deviceManager.setSpeakerphoneOn();
    }
  }

  /**
   * Does not call updateAec; the new flag takes effect at the next setMode or route change.
   */
  synchronized void setAecEnabled(boolean aecEnabled) {
    this.aecEnabled = aecEnabled;
  }

  synchronized void applyAec(boolean aecOn) {
    if (aecToggler != null) {
      aecToggler.toggleAec(aecOn);
    }
    peerCallback.onAecStatusChanged(aecOn);
  }

  synchronized void setAecToggler(AecToggler aecToggler) {
    this.aecToggler = aecToggler;
  }

  synchronized void setMode(int mode) {
    this.mode = mode;
    updateAec();
  }

  synchronized void stopAec() {
    if (disabled || !capability.isAvailable() || !started) {
      return;
    }

    uiTaskRunner.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        deviceManager.stop();
      }
    });

    // Cleared right away, not when the posted stop actually runs.
    started = false;
  }

  synchronized AudioDeviceManager.AudioDevice getAudioDevice() {
    return audioDevice;
  }

  @Override
  public synchronized void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {
    logger.severe(TAG, "onAudioDeviceChanged: " + audioDevice);
    this.audioDevice = audioDevice;
    peerCallback.onAudioDeviceChanged(this.audioDevice);
    updateAec();
  }

  private synchronized void updateAec() {
    if (!aecEnabled) {
      return;
    }

    if (mode != MODE_AUTO) {
      applyAec(mode == MODE_ON);
      return;
    }

    // Example in MODE_AUTO: BLUETOOTH gives applyAec(false), while EARPIECE or NONE gives
    // applyAec(true).
    switch (audioDevice) {
      case WIRED_HEADSET:
      case BLUETOOTH:
        applyAec(false);
        break;

      case EARPIECE:
      case SPEAKER_PHONE:
      case NONE:
      default:
        applyAec(true);
    }
  }
}
