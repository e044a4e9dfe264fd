/*
 * Immutable body of the refresh call, set once by the constructor and read through getters whose
 * names match the JSON keys.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

/**
 * Body of the room server's refresh call: who asks (group, device, SDK version, user).
 */
@Keep
public class RefreshRequest {
    private String group_id;
    private String device_id;
    private String sdk_version;
    private String uid;

    /**
     * All four arguments are Strings, so swapping two of them still compiles; keep the order
     * group, device, SDK version, user.
     */
    public RefreshRequest(String groupId, String deviceId, String sdkVersion, String uid) {
        this.group_id = groupId;
        this.device_id = deviceId;
        this.sdk_version = sdkVersion;
        this.uid = uid;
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
}
