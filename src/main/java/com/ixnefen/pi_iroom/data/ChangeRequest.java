package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the room server's change call: the commands for each room of this user.
 */
@Keep
public class ChangeRequest {
    private String room_id;
    private String uid;
    private String token;
    private String site_id;
    private boolean retry;
    private List<Cmd> cmds;
    private String sdk_version;
    private String model;

    public static ChangeRequest change(String roomId, String uid, String token, String siteId, boolean retry,
                                       List<Cmd> cmds, String sdkVersion, String model) {
        ChangeRequest request = new ChangeRequest();
        request.room_id = roomId;
        request.uid = uid;
        request.token = token;
        request.site_id = siteId;
        request.retry = retry;
        request.cmds = cmds;
        request.sdk_version = sdkVersion;
        request.model = model;
        return request;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSite_id() {
        return site_id;
    }

    public boolean isRetry() {
        return retry;
    }

    public List<Cmd> getCmds() {
        return cmds;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getModel() {
        return model;
    }
}
