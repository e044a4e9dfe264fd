/*
 * Implements every PIiRoomShared.PeerCallback method with an empty body. A subclass overrides only
 * the events it cares about, and all other events are ignored. Because the class is abstract, it
 * is used only through such subclasses.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;

public abstract class PeerCallbackAdapter implements PIiRoomShared.PeerCallback {
    @Override
    public void onJoinediRoom(long roomId) {
    }

    @Override
    public void onLeftiRoom(long roomId) {
    }

    @Override
    public void onPeerLeft(long roomId, String peerUid) {
    }

    @Override
    public void onTranscoderCreated() {
    }

    @Override
    public void onReceivePeerVideoSuccess(long roomId, String peerUid) {
    }

    @Override
    public void onReceivePeerAudioSuccess(long roomId, String peerUid) {
    }

    @Override
    public void onReceiveAppPrivateData(String message) {
    }

    @Override
    public void onIAEvent(long roomId, String event, String info) {
    }

    @Override
    public void oniRoomDestroyed(long roomId) {
    }

    @Override
    public void onAecStatusChanged(boolean isAecEnable) {
    }

    @Override
    public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device) {
    }
}
