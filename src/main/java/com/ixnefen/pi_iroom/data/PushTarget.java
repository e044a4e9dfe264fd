/*
 * Holds one push destination as the server sends it, with optional encoder settings in
 * push_config; isValid accepts it whenever url is non-empty.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import com.ixnefen.pi_iroom.utils.TextUtils;

/**
 * Where and how this user pushes its stream.
 */
@Keep
public class PushTarget {
    private String url;
    /**
     * Opaque pzb payload for the push, kept as a string and not read here.
     */
    private String push_pzb_data;
    /**
     * Stays null unless set; then there are no server encoder settings for this push.
     */
    private PushTargetConfig push_config;
    private int slot;
    private int tcs_mode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPush_pzb_data() {
        return push_pzb_data;
    }

    public void setPush_pzb_data(String push_pzb_data) {
        this.push_pzb_data = push_pzb_data;
    }

    public PushTargetConfig getPush_config() {
        return push_config;
    }

    public void setPush_config(PushTargetConfig push_config) {
        this.push_config = push_config;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getTcs_mode() {
        return tcs_mode;
    }

    public void setTcs_mode(int tcs_mode) {
        this.tcs_mode = tcs_mode;
    }

    /**
     * A push target needs a URL.
     */
    public boolean isValid(String pushUrlParams) {
        // Only url is checked; slot, tcs_mode and push_config may hold anything, so a null or
        // empty url is the only reason for rejection.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return "PushTarget{url=" + url + ", slot=" + slot + ", tcs_mode=" + tcs_mode + ", push_config=" + push_config + "}";
    }
}
