/*
 * Extends Peer with join, leave and role-change operations for a member whose role code is 2 or 3.
 * Each operation first validates its room ids and the stored role. It then builds LegacyCmd
 * commands serialized with the JsonConverter and hands them to changeBehavior, sometimes with
 * merge or split info built from the peer controller's current ids. The role and a first-join flag
 * are the state kept between calls. joiniRoom relies on that flag to mark only the first join.
 */
package com.ixnefen.pi_iroom;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CapabilityChecker;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.NetworkReachability;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.core.Peer;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.SplitInfo;
import com.ixnefen.pi_iroom.utils.CollectionUtils;
import com.ixnefen.pi_iroom.utils.EnumNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ObjectiveCName("PIiRoomPeerShared")
public abstract class RoomPeer extends Peer {
    public static final String TAG = "PIiRoomPeer";
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected final boolean previewAtStart;

    /**
     * Stays true until a joiniRoom call passes validation. It is passed to createJoinCmds, and its
     * negation is the first changeBehavior argument.
     */
    private boolean firstJoin = true;

    /**
     * Changed only by changeRole and checked by every operation.
     */
    private int role;

    /**
     * The constructor's converter, kept for building command, merge and split JSON here.
     */
    private final JsonConverter jsonConverter2;

    /**
     * The parameter shadows the field, so callers pass either the stored role or a proposed new
     * one.
     */
    private boolean isPeerRole(int role) {
        return role == 2 || role == 3;
    }

    @ObjectiveCName("initWithPICapability:withPIReachability:withPIiLiveBaseApi:withPIJsonConverter:withPIUiTaskRunner:withPIAudioDeviceManager:withPILogger:withClientSdkVersion:withDeviceId:withUid:withRole:withPreviewAtStart:withCallback:")
    public RoomPeer(CapabilityChecker capabilityChecker, NetworkReachability reachabilityProvider, LiveBaseApi liveBaseApi, JsonConverter jsonConverter, UiTaskRunner uiTaskRunner, AudioDeviceManager audioDeviceManager, Logger2 logger, String clientSdkVersion, String deviceId, String uid, int role, boolean previewAtStart, PIiRoomShared.PeerCallback listener) {
        super(capabilityChecker, reachabilityProvider, liveBaseApi, jsonConverter, uiTaskRunner, audioDeviceManager, logger, clientSdkVersion, deviceId, uid, listener);
        logger.severe(TAG, "new PIiRoomPeer " + uid + " " + EnumNames.roleTypeName(role) + " " + (previewAtStart ? "previewAtStart" : "not previewAtStart"));
        this.role = role;
        this.previewAtStart = previewAtStart;
        this.jsonConverter2 = jsonConverter;
    }

    @Deprecated
    @ObjectiveCName("joiniRoomInternal:")
    public void joiniRoom(long... roomIds) {
        // Delegates with mergeCid 0 and mergeRoom false, so no merge info is built.
        joiniRoom(0L, false, roomIds);
    }

    @ObjectiveCName("joiniRoomInternal:mergeRoom:roomIds:")
    public void joiniRoom(long mergeCid, boolean mergeRoom, long... roomIds) {
        logger.severe(TAG, "joiniRoom " + Arrays.toString(roomIds));
        // Null or empty ids log and return without clearing firstJoin.
        if (roomIds == null || roomIds.length < 1) {
            logger.error(TAG, "joiniRoom invalid room ids");
            return;
        }
        if (!isPeerRole(role)) {
            logger.error(TAG, "joiniRoom not suitable for role: " + EnumNames.roleTypeName(role));
            return;
        }

        String mergeInfo = null;
        // Merge info is built only for role 2 with mergeRoom set. It combines the current peer ids
        // with roomIds through CollectionUtils.addAllMissing.
        if (role == 2 && mergeRoom) {
            mergeInfo = jsonConverter2.mergeInfoToJson(new MergeInfo(mergeCid, CollectionUtils.addAllMissing(peerController.getPeerIds(), roomIds)));
        }

        // The first argument is false on the first join and true afterwards. firstJoin is cleared
        // after the call, so if changeBehavior throws, the next join is still treated as first.
        changeBehavior(!firstJoin, LegacyCmd.createJoinCmds(roomIds, role, firstJoin, jsonConverter2), mergeInfo, null);
        firstJoin = false;
    }

    @ObjectiveCName("changeRole:newRole:")
    public void changeRole(long roomId, int newRole) {
        logger.severe(TAG, "changeRole " + roomId + " " + EnumNames.roleTypeName(newRole));
        // Both the stored and the new role must be 2 or 3.
        if (!isPeerRole(role) || !isPeerRole(newRole)) {
            logger.error(TAG, "changeRole not suitable for role: " + EnumNames.roleTypeName(role));
            return;
        }
        if (newRole == role) {
            logger.error(TAG, "change to same role");
            return;
        }

        // The role is updated before the commands are sent.
        role = newRole;
        // For example, roomId 7 with peer ids [3, 7, 9] gives targets [7, 3, 9].
        List<Long> targets = new ArrayList<>(); // given room first
        targets.add(roomId);
        for (long it : peerController.getPeerIds()) {
            if (it != roomId) { // dedup
                targets.add(it);
            }
        }
        changeBehavior(true, LegacyCmd.createChangeRoleCmds(targets, newRole, jsonConverter2));
    }

    @Deprecated
    @ObjectiveCName("leaveiRoomInternal:")
    public void leaveiRoom(long... roomIds) {
        // Delegates with splitCid 0 and splitRoom false, so no split info is built.
        leaveiRoom(0L, false, roomIds);
    }

    @ObjectiveCName("leaveiRoomInternal:splitRoom:roomIds:")
    public void leaveiRoom(long splitCid, boolean splitRoom, long... roomIds) {
        logger.severe(TAG, "leaveiRoom " + Arrays.toString(roomIds));
        if (roomIds == null || roomIds.length < 1) {
            logger.error(TAG, "leaveiRoom invalid room ids");
            return;
        }
        if (!isPeerRole(role)) {
            logger.error(TAG, "leaveiRoom not suitable for role: " + EnumNames.roleTypeName(role));
            return;
        }

        String splitInfo = null;
        // Split info is built only for role 2 with splitRoom set. It uses all current peer ids
        // rather than the roomIds argument.
        if (role == 2 && splitRoom) {
            splitInfo = jsonConverter2.splitInfoToJson(SplitInfo.getDiscreteSplitInfo(splitCid, peerController.getPeerIds()));
        }

        // Always passes true as the first argument, whereas joiniRoom passes false on the first
        // join.
        changeBehavior(true, LegacyCmd.createLeaveCmds(roomIds, jsonConverter2), null, splitInfo);
    }

}
