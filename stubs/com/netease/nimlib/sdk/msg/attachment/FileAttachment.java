/*
 * Stand-in for the NetEase IM SDK (nimlib), class
 * com.netease.nimlib.sdk.msg.attachment.FileAttachment: a file (an image message's picture). The
 * local path stays on the device; the stand-in uploads the file with the message and the server
 * stand-in answers the address it serves it at (url). No thumbnail is made (getThumbPath is null).
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** {"path" (not when sending), "md5", "url", "size"}. */
    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && path != null) {
                json.put("path", path);
            }
            json.putOpt("md5", md5);
            json.putOpt("url", url);
            json.put("size", size);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    protected void load(JSONObject json) {
        path = json.optString("path", path);
        md5 = json.optString("md5", md5);
        url = json.optString("url", url);
        size = json.optLong("size", size);
    }
}
