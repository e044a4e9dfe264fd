/*
 * Bridges the room's audio-device interface to Android. It forces the speakerphone on when no
 * wired headset is plugged in, and reports stream volumes as text. start stores the caller's
 * callback and starts an AudioRouteController with this object as its listener. Each route change
 * is then translated from the controller's route enum into an AudioDevice value and sent to that
 * callback. stop clears the callback before stopping the controller, so route events that arrive
 * afterwards are dropped.
 */
package com.ixnefen.pi_iroom.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.audio.AudioRouteController;

import java.util.Locale;
import java.util.Set;

public class AndroidAudioDeviceManager implements AudioDeviceManager, AudioRouteController.AudioRouteListener {

    private final AudioRouteController routeController;
    private final Context context;
    private final UiTaskRunner settings;

    private AudioDeviceManager.Callback callback;

    public AndroidAudioDeviceManager(Context context, UiTaskRunner settings) {
        this.context = context;
        this.routeController = AudioRouteController.create(this.context);
        this.settings = settings;
    }

    @Override
    public void setSpeakerphoneOn() {
        // The system service is fetched from the application context on every call. When it is
        // null, the method silently does nothing.
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
            // Only ever switches the speaker on. With a wired headset present it leaves routing
            // alone, and nothing here turns the speaker back off.
            if (!isWiredHeadsetOn) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }

    @Override
    public void start(boolean defaultToSpeaker, AudioDeviceManager.Callback callback) {
        this.callback = callback;
        // The callback is assigned first, so a route change reported during controller start-up
        // already reaches it.
        this.routeController.start(defaultToSpeaker, this);
    }

    @Override
    public void stop() {
        callback = null;
        this.routeController.stop();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getVolumeInfo() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // For example, volumes 7, 5 and 3 produce "musicVolume: 7, voiceCallVolume: 5,
            // ringVolume: 3". When AudioManager is unavailable, the result is the empty string
            // instead.
            return String.format(Locale.ENGLISH, "musicVolume: %d, voiceCallVolume: %d, ringVolume: %d",
                    musicVolume, voiceCallVolume, ringVolume);
        }
        return "";
    }

    @Override
    public void onRouteChanged(AudioRouteController.AudioRoute route, Set<AudioRouteController.AudioRoute> availableRoutes) {
        // Also covers the period after stop, or before start, when no callback is held.
        if (callback == null) {
            return;
        }
        // Only the current route is forwarded. Any route outside the four handled cases is
        // reported as AudioDevice.NONE.
        switch (route) {
            case SPEAKER_PHONE:
                callback.onAudioDeviceChanged(AudioDevice.SPEAKER_PHONE);
                break;
            case WIRED_HEADSET:
                callback.onAudioDeviceChanged(AudioDevice.WIRED_HEADSET);
                break;
            case EARPIECE:
                callback.onAudioDeviceChanged(AudioDevice.EARPIECE);
                break;
            case BLUETOOTH:
                callback.onAudioDeviceChanged(AudioDevice.BLUETOOTH);
                break;
            default:
                callback.onAudioDeviceChanged(AudioDevice.NONE);
        }
    }
}
