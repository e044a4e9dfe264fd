package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the room server's heartbeat call: who is alive (group, device, SDK version, user) and
 * which rooms it is in.
 */
@Keep
public class ReportAliveRequest {
    private String group_id;
    private String device_id;
    private String sdk_version;
    private String uid;
    private List<Long> rids;

    public ReportAliveRequest(String groupId, String deviceId, String sdkVersion, String uid, List<Long> rids) {
        this.group_id = groupId;
        this.device_id = deviceId;
        this.sdk_version = sdkVersion;
        this.uid = uid;
        this.rids = rids;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getUid() {
        return uid;
    }

    public List<Long> getRids() {
        return rids;
    }
}
