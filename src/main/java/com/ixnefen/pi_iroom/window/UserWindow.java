package com.ixnefen.pi_iroom.window;

import android.support.annotation.Keep;

/**
 * One place on screen for a video (the local preview or a peer): its rect in the window container,
 * and the uid of the stream shown there ("" while free). A width or height of -1 fills the
 * container.
 */
@Keep
public class UserWindow {
    private String uid = "";
    private int left;
    private int top;
    private int width;
    private int height;

    public UserWindow(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void update(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    boolean isFree() {
        return uid.length() == 0;
    }

    @Override
    public String toString() {
        return "UserWindow{uid=" + uid + ", left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
