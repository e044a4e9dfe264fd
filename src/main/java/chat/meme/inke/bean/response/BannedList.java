/*
 * Tracks banned uids. The server list arrives in bannedList, but every lookup and edit goes
 * through a HashSet built from it on first use, after which the list is emptied. The set is
 * transient, so Gson leaves it out.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 封禁列表
 */
public class BannedList extends FpnnResponse {
    @Expose
    @SerializedName("list")
    private List<Long> bannedList;

    private transient Set<Long> bannerMap = null;

    public void clear() {
        if (bannedList != null) {
            bannedList.clear();
        }
        if (bannerMap != null) {
            bannerMap.clear();
        }
    }

    /**
     * Converts only once: if the set exists it returns at once, so uids put into bannedList later
     * are never picked up. A parsed list [5, 5, 7] becomes the set {5, 7} and an empty list.
     */
    private void createIfNeeded() {
        if (bannerMap == null) {
            bannerMap = new HashSet<>();
        } else {
            return;
        }
        if (bannedList == null) {
            return;
        }
        for (Long l : bannedList) {
            bannerMap.add(l);
        }
        bannedList.clear();
    }

    public boolean isBaned(long uid) {
        createIfNeeded();
        return bannerMap.contains(uid);
    }

    public void remove(long uid) {
        createIfNeeded();
        bannerMap.remove(uid);

    }

    public void add(long uid) {
        createIfNeeded();
        bannerMap.add(uid);

    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * A null argument is ignored. Otherwise both sides build their sets and the other set is
     * copied in, which also empties the other object's list.
     */
    public void merge(BannedList bannedList) {
        if (bannedList == null) {
            return;
        }
        createIfNeeded();
        bannedList.createIfNeeded();
        bannerMap.addAll(bannedList.bannerMap);
    }
}
