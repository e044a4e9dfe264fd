/*
 * Contract for the platform audio-route service: it is started with an AEC flag and a Callback and
 * reports route changes as AudioDevice values. AecManager implements the Callback.
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface AudioDeviceManager {

  @ObjectiveCName("PIAudioDeviceManagerCallback")
  interface Callback {
    @ObjectiveCName("onAudioDeviceChanged:")
    void onAudioDeviceChanged(AudioDevice audioDevice);
  }

  @ObjectiveCName("PIAudioDevice")
  enum AudioDevice {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH,
    /**
     * AecManager assumes this route until the first callback arrives.
     */
    NONE
  }

  @ObjectiveCName("start:callback:")
  void start(boolean aecEnabled, Callback callback);
  void setSpeakerphoneOn();
  void stop();
  String getVolumeInfo();
}
