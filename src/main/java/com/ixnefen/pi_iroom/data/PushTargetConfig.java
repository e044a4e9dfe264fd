/*
 * Carries the encoder settings the server sends for one push: preview and encode sizes, frame rate
 * and its minimum, bitrate with its lower and upper bound, and a tcs mode. It only holds data,
 * filled through setters; any field whose setter is never called stays 0, the not-set value.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

/**
 * Encoder settings the room server sets for a push. 0 means not set (the local config stays).
 */
@Keep
public class PushTargetConfig {
    /**
     * Preview size, kept separately from the encoded width and height.
     */
    private int preview_width;
    private int preview_height;
    /**
     * fps and min_fps travel as a pair; either may be 0 on its own, leaving that value unset.
     */
    private int fps;
    private int min_fps;
    private int width;
    private int height;
    /**
     * bitrate comes with min_br and max_br as its range; each may be 0, and nothing here checks
     * that min_br is not above max_br.
     */
    private int bitrate;
    private int min_br;
    private int max_br;
    /**
     * A tcs_mode also exists on PushTarget itself; this one belongs to the encoder settings.
     */
    private int tcs_mode;

    public int getPreview_width() {
        return preview_width;
    }

    public void setPreview_width(int preview_width) {
        this.preview_width = preview_width;
    }

    public int getPreview_height() {
        return preview_height;
    }

    public void setPreview_height(int preview_height) {
        this.preview_height = preview_height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getMin_fps() {
        return min_fps;
    }

    public void setMin_fps(int min_fps) {
        this.min_fps = min_fps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getMin_br() {
        return min_br;
    }

    public void setMin_br(int min_br) {
        this.min_br = min_br;
    }

    public int getMax_br() {
        return max_br;
    }

    public void setMax_br(int max_br) {
        this.max_br = max_br;
    }

    public int getTcs_mode() {
        return tcs_mode;
    }

    public void setTcs_mode(int tcs_mode) {
        this.tcs_mode = tcs_mode;
    }

}
