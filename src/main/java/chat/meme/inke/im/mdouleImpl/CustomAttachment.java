package chat.meme.inke.im.mdouleImpl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

/**
 * Base of the custom IM attachments: a numeric type and a data payload, in the envelope that
 * CustomAttachParser reads ({"type":..,"data":..}).
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected MsgAttachment attach;

    public CustomAttachment(MsgAttachment attach, int type) {
        this.attach = attach;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(String data);

    protected abstract JSONObject packData();

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }
}
