/*
 * Names the group id cid and the room ids merged under it; the no-argument constructor and setters
 * let it be filled field by field.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Stage info that merges rooms into one group led by cid.
 */
@Keep
public class MergeInfo {
    private long cid;
    private List<Long> rids;

    public MergeInfo() {
    }

    /**
     * rids is stored as given, not copied.
     */
    public MergeInfo(long cid, List<Long> rids) {
        this.cid = cid;
        this.rids = rids;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public List<Long> getRids() {
        return rids;
    }

    public void setRids(List<Long> rids) {
        this.rids = rids;
    }
}
