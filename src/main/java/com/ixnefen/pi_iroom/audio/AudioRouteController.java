/*
 * Tracks whether a wired or bluetooth SCO headset is connected and switches the speakerphone to
 * match. start reads both flags from AudioManager, registers a receiver for plug and SCO
 * broadcasts, and routes once. Each broadcast updates one flag and routes again. route prefers
 * bluetooth, then wired, then speaker or earpiece as chosen at start, and reports the route and
 * the available set to the listener. stop drops the listener and unregisters the receiver.
 */
package com.ixnefen.pi_iroom.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Chooses where call audio plays: a wired headset or bluetooth headset when connected, otherwise
 * the speaker (or the earpiece when not defaulting to speaker). Plug events re-route and are
 * reported to the listener with the routes available.
 */
public class AudioRouteController {

    public enum AudioRoute {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH
    }

    public interface AudioRouteListener {
        void onRouteChanged(AudioRoute route, Set<AudioRoute> availableRoutes);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioRouteListener listener;
    private boolean defaultToSpeaker;
    private boolean wiredHeadset;
    private boolean bluetoothHeadset;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The plug broadcast's "state" extra is 1 when plugged in; a missing extra reads
                // as 0, which counts as unplugged.
                wiredHeadset = intent.getIntExtra("state", 0) == 1;
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                // Only the connected SCO state sets the flag; connecting, disconnected or a
                // missing extra (-1) clear it.
                bluetoothHeadset = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            }
            route();
        }
    };

    private AudioRouteController(Context context) {
        // The application context is held when there is one, so the receiver registered in start
        // outlives the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouteController create(Context context) {
        return new AudioRouteController(context);
    }

    public void start(boolean defaultToSpeaker, AudioRouteListener listener) {
        this.defaultToSpeaker = defaultToSpeaker;
        this.listener = listener;
        wiredHeadset = audioManager != null && audioManager.isWiredHeadsetOn();
        bluetoothHeadset = audioManager != null && audioManager.isBluetoothScoOn();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(receiver, filter);
        route();
    }

    public void stop() {
        // Cleared first so a broadcast routed after stop reports to no one.
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // never started
        }
    }

    private void route() {
        // Speaker and earpiece are always offered; headset routes are added only while connected.
        Set<AudioRoute> available = EnumSet.of(AudioRoute.SPEAKER_PHONE, AudioRoute.EARPIECE);
        if (wiredHeadset) {
            available.add(AudioRoute.WIRED_HEADSET);
        }
        if (bluetoothHeadset) {
            available.add(AudioRoute.BLUETOOTH);
        }
        AudioRoute route;
        if (bluetoothHeadset) {
            route = AudioRoute.BLUETOOTH;
        } else if (wiredHeadset) {
            route = AudioRoute.WIRED_HEADSET;
        } else {
            route = defaultToSpeaker ? AudioRoute.SPEAKER_PHONE : AudioRoute.EARPIECE;
        }
        if (audioManager != null) {
            // Only the speakerphone is toggled; every other route simply turns it off.
            audioManager.setSpeakerphoneOn(route == AudioRoute.SPEAKER_PHONE);
        }
        // Read once into a local so a concurrent stop cannot null it between the check and the
        // call.
        AudioRouteListener l = listener;
        if (l != null) {
            l.onRouteChanged(route, available);
        }
    }
}
