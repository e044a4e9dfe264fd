package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the room server's change call: who asks (group, user, device, SDK version), the commands
 * for each of the user's rooms, and the stage info that merges or splits rooms.
 */
@Keep
public class ChangeRequest {
    private String sdk_version;
    private String device_id;
    private String group_id;
    private String uid;
    private boolean retry;
    private List<Cmd> cmds;
    private String merge_info;
    private String split_info;

    public static ChangeRequest change(String sdkVersion, String deviceId, String groupId, String uid, boolean retry,
                                       List<Cmd> cmds, String mergeInfo, String splitInfo) {
        ChangeRequest request = new ChangeRequest();
        request.sdk_version = sdkVersion;
        request.device_id = deviceId;
        request.group_id = groupId;
        request.uid = uid;
        request.retry = retry;
        request.cmds = cmds;
        request.merge_info = mergeInfo;
        request.split_info = splitInfo;
        return request;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getUid() {
        return uid;
    }

    public boolean isRetry() {
        return retry;
    }

    public List<Cmd> getCmds() {
        return cmds;
    }

    public String getMerge_info() {
        return merge_info;
    }

    public String getSplit_info() {
        return split_info;
    }
}
