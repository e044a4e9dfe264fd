/*
 * Turns custom message JSON shaped as {type, data} into attachment objects, and builds that
 * envelope for sending. parse reads the integer type and takes data either as a plain string or as
 * serialized JSON. For the two known types it creates a SuperUserAttachment, which then parses the
 * data text itself. packData writes the matching envelope.
 */
package chat.meme.inke.im.mdouleImpl;

import app.log.Logger2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    public static final int TYPE_SUPER_USER = 0;
    public static final int TYPE_ZHONGQIU = 1;

    @Override
    public MsgAttachment parse(String json) {
        Logger2.e("parse :%s", json);
        CustomAttachment attachment = null;
        try {
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();// 获取Json解析器
            int type = obj.get(KEY_TYPE).getAsInt();
            // A string value is used as is, while an object or array is serialized again. So both
            // a quoted JSON string and a nested JSON object under data reach the attachment as
            // JSON text.
            String dataString = obj.get(KEY_DATA).isJsonPrimitive() ? obj.get(KEY_DATA).getAsString() : obj.get(KEY_DATA).toString();
            new JSONObject().opt(dataString);
            switch (type) {
                case TYPE_SUPER_USER:
                case TYPE_ZHONGQIU:
                    attachment = new SuperUserAttachment(dataString, type);
                    break;
                // Any other type leaves attachment null, so the caller receives null.
                default:
                    break;
            }
            if (attachment != null) {
                attachment.parseData(dataString);
            }
        } catch (Exception e) {
            // Malformed JSON, a missing type or data key (obj.get returns null and the next call
            // throws), or a failure inside parseData is logged and yields null instead of
            // propagating.
            Logger2.logError(e, "%s CustomAttachParser Error", "MEME-IM");
        }

        return attachment;
    }

    /**
     * Puts the JSONObject itself under data, so the output nests an object, which parse accepts
     * through its non-primitive branch.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_TYPE, type);
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
