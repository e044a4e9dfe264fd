package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stage info that splits the group cid into groups of rooms.
 */
@Keep
public class SplitInfo {
    private long cid;
    private List<List<Long>> groups;

    /**
     * Every room goes into a group of its own.
     */
    public static SplitInfo getDiscreteSplitInfo(long cid, List<Long> rids) {
        SplitInfo info = new SplitInfo();
        info.cid = cid;
        info.groups = new ArrayList<List<Long>>();
        for (Long rid : rids) {
            info.groups.add(Collections.singletonList(rid));
        }
        return info;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public List<List<Long>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<Long>> groups) {
        this.groups = groups;
    }
}
