/*
 * Stores a file attachment's url, md5, local path and size as JSON for NIM messages. toJson writes
 * the fields out, and the load overloads read them back from an org.json object, a Gson object or
 * a raw string. The string form parses into an org.json object and reuses that path. Parse
 * failures are logged and keep whatever fields were read before the failure.
 */
package chat.meme.inke.im.mdouleImpl;

import app.log.Logger2;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONObject;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_URL = "url";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject json) {
        load(json);
    }

    public SnapChatAttachment(String json) {
        load(json);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            // The local path is written only when the JSON is not for sending, so the sent form
            // carries no path on this device.
            if (!send && !TextUtils.isEmpty(path)) {
                json.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                json.put(KEY_MD5, md5);
            }
            json.put(KEY_URL, url);
            json.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void load(JSONObject json) {
        try {
            Logger2.e("load JSONObject:%s", json.toString());
            if (json.has(KEY_PATH)) {
                path = json.getString(KEY_PATH);
            }
            if (json.has(KEY_MD5)) {
                md5 = json.getString(KEY_MD5);
            }
            if (json.has(KEY_URL)) {
                url = json.getString(KEY_URL);
            }
            // A missing size is read as 0.
            size = json.has(KEY_SIZE) ? json.getLong(KEY_SIZE) : 0;
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    protected void load(JsonObject json) {
        try {
            Logger2.e("load JsonObject~~~:%s", json.toString());
            // Unlike the org.json overload, this one expects path, md5 and url. A missing key
            // makes get return null, and the resulting exception is logged while the later fields
            // stay unchanged.
            path = json.get(KEY_PATH).getAsString();
            md5 = json.get(KEY_MD5).getAsString();
            url = json.get(KEY_URL).getAsString();
            size = json.has(KEY_SIZE) ? json.get(KEY_SIZE).getAsLong() : 0;
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    protected void load(String json) {
        try {
            Logger2.e("load:%s", json);
            load(new JSONObject(json));
        } catch (Exception e) {
            Logger2.e(e);
        }
    }
}
