/*
 * Describes one stream to play and decides whether it can be played. A target arriving from the
 * server passes isValid if it names a user and has any non-empty URL, either in the url list or in
 * enc_url or link_url. Once its URLs are resolved, isValidAfterRefined also rejects the user's own
 * stream and needs a non-empty url entry for play_stream_mode. isSamePlayTarget compares the
 * identifying fields so an unchanged target can be told from a new one.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.List;

/**
 * A stream to play: the room and user it comes from, and per play_stream_mode (1 = enc, 2 = link)
 * its URL and pzb data at index mode - 1. JOIN messages may carry enc_url/link_url instead of url.
 */
@Keep
public class PlayTarget {
    private long rid;
    /**
     * Uid of the pushing user; both validity checks reject an empty one.
     */
    private String from_uid;
    private List<String> url;
    private List<String> pzb_data;
    private String enc_url;
    private String link_url;
    private String enc_pzb_data;
    private String link_pzb_data;
    private int slot;
    private int play_stream_mode;
    private int push_tcs_mode;
    private int diffnum;
    private boolean force_start;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public List<String> getPzb_data() {
        return pzb_data;
    }

    public void setPzb_data(List<String> pzb_data) {
        this.pzb_data = pzb_data;
    }

    public String getEnc_url() {
        return enc_url;
    }

    public void setEnc_url(String enc_url) {
        this.enc_url = enc_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getEnc_pzb_data() {
        return enc_pzb_data;
    }

    public void setEnc_pzb_data(String enc_pzb_data) {
        this.enc_pzb_data = enc_pzb_data;
    }

    public String getLink_pzb_data() {
        return link_pzb_data;
    }

    public void setLink_pzb_data(String link_pzb_data) {
        this.link_pzb_data = link_pzb_data;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getPlay_stream_mode() {
        return play_stream_mode;
    }

    public void setPlay_stream_mode(int play_stream_mode) {
        this.play_stream_mode = play_stream_mode;
    }

    public int getPush_tcs_mode() {
        return push_tcs_mode;
    }

    public void setPush_tcs_mode(int push_tcs_mode) {
        this.push_tcs_mode = push_tcs_mode;
    }

    public int getDiffnum() {
        return diffnum;
    }

    public void setDiffnum(int diffnum) {
        this.diffnum = diffnum;
    }

    public boolean isForce_start() {
        return force_start;
    }

    public void setForce_start(boolean force_start) {
        this.force_start = force_start;
    }

    /**
     * Checks a target as it arrives: it names its user and carries at least one URL.
     */
    public static boolean isValid(PlayTarget target, String pushUrlParams) {
        if (target == null || TextUtils.isEmpty(target.from_uid)) {
            return false;
        }
        if (target.url != null) {
            // One non-empty entry is enough even if others are empty: url ["", "x"] passes.
            for (String u : target.url) {
                if (!TextUtils.isEmpty(u)) {
                    return true;
                }
            }
        }
        // With no usable list entry, enc_url or link_url alone makes the target valid.
        return !TextUtils.isEmpty(target.enc_url) || !TextUtils.isEmpty(target.link_url);
    }

    /**
     * Checks a target once its URLs are resolved: another user's stream, and a URL for its mode.
     */
    public static boolean isValidAfterRefined(PlayTarget target, String userId) {
        // A target from userId itself is rejected, so a user never plays its own stream.
        if (target == null || TextUtils.isEmpty(target.from_uid) || TextUtils.equals(target.from_uid, userId)) {
            return false;
        }
        int mode = target.play_stream_mode;
        // The mode picks url[mode - 1]: with url [a, b], mode 2 picks b, while mode 0, mode 3, or
        // an empty entry fails. The bounds are checked before get, so no index exception can
        // occur.
        return target.url != null && mode >= 1 && mode <= target.url.size() && !TextUtils.isEmpty(target.url.get(mode - 1));
    }

    public boolean isSamePlayTarget(PlayTarget other) {
        // pzb data, enc/link fields, diffnum, push_tcs_mode and force_start are not compared, so
        // targets differing only there count as the same. url lists compare element by element in
        // order.
        return other != null && rid == other.rid && slot == other.slot && play_stream_mode == other.play_stream_mode
                && TextUtils.equals(from_uid, other.from_uid)
                && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public String toString() {
        // pzb data and the enc/link fields are left out of the printed form.
        return "PlayTarget{rid=" + rid + ", from_uid=" + from_uid + ", url=" + url + ", slot=" + slot
                + ", play_stream_mode=" + play_stream_mode + ", diffnum=" + diffnum + "}";
    }
}
