package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the room server's heartbeat call: who is alive and which rooms it plays.
 */
@Keep
public class ReportAliveRequest {
    private String token;
    private String uid;
    private String room_id;
    private String site_id;
    private List<Long> rids;

    public ReportAliveRequest(String token, String uid, String roomId, String siteId, List<Long> rids) {
        this.token = token;
        this.uid = uid;
        this.room_id = roomId;
        this.site_id = siteId;
        this.rids = rids;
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

    public List<Long> getRids() {
        return rids;
    }
}
