package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

/**
 * Body of the room server's refresh call.
 */
@Keep
public class RefreshRequest {
    private String token;
    private String uid;
    private String room_id;
    private String site_id;

    public RefreshRequest(String token, String uid, String roomId, String siteId) {
        this.token = token;
        this.uid = uid;
        this.room_id = roomId;
        this.site_id = siteId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getSite_id() {
        return site_id;
    }
}
