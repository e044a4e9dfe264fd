/*
 * Decides which room features this device may use, combining device-support checks from DeviceUtil
 * with a debug override. Each capability pairs a base check with a stricter one. Audio capability
 * requires video capability plus group-chat support. Screenshot capability requires record
 * capability plus audio-group-chat support. In a debug build (PIiRoom.isDebug()), every device
 * check except isAvailable is bypassed. checkGroupChatCapability picks one of the two combined
 * checks based on the room config and reports a refusal through the peer callback.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.transcoder.utils.DeviceUtil;

public class CapabilityChecker implements com.ixnefen.pi_iroom.api.CapabilityChecker {

    private final Context context;
    private final Logger2 logger;

    public CapabilityChecker(Context context, Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean isAvailable() {
        // Not covered by the debug override, so it reflects the device even in debug builds.
        return DeviceUtil.supportModifyAudioSetting(context);
    }

    @Override
    public boolean checkGroupChatCapability(String groupId, PIiRoomShared.Config config, PIiRoomShared.PeerCallback callback) {
        boolean isAllow = isScreenshotCapable();
        boolean isAudioAllow = isAudioCapable();
        // When the config pushes video, the audio chain is required (push-stream plus group-chat
        // support). Otherwise the screenshot chain is required (audio-push-stream plus
        // audio-group-chat support).
        boolean checkCapabilitySuccess = config.pushVideo() ? isAudioAllow : isAllow;
        if (!checkCapabilitySuccess) {
            logger.error("Capability", groupId + ": device not supportGroupChat " + DeviceUtil.getDeviceId() + ", early return");
            // A refusal is reported to the caller as error code 2000 with an empty message, after
            // the device id has been logged.
            callback.onError(2000, "");
            return false;
        }
        return true;
    }

    @Override
    public boolean isAudioCapable() {
        return isVideoCapable() && (
                PIiRoom.isDebug() || DeviceUtil.supportGroupChat(context));
    }

    @Override
    public boolean isVideoCapable() {
        return PIiRoom.isDebug() || DeviceUtil.supportPushStream(context);
    }

    @Override
    public boolean isScreenshotCapable() {
        return isRecordCapable() && (
                PIiRoom.isDebug() || DeviceUtil.supportAudioGroupChat(context));
    }

    @Override
    public boolean isRecordCapable() {
        return PIiRoom.isDebug() || DeviceUtil.supportAudioPushStream(context);
    }
}
