/*
 * Turns a custom NIM attachment's JSON into a SuperUserMessage. Both constructors feed JSON text
 * to parseData. One takes the text from an existing attachment through toJson(false); the other
 * takes the given content directly and passes no attachment to the base class.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.utils.JsonUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public class SuperUserAttachment extends CustomAttachment {

    private SuperUserMessage message;

    public SuperUserAttachment(MsgAttachment attach, int type) {
        super(attach, type);
        String data = attach.toJson(false);
        parseData(data);
    }

    public SuperUserAttachment(String content, int type) {
        super(null, type);
        String data = content;
        parseData(data);
    }

    @Override
    protected void parseData(String data) {
        message = JsonUtils.fromJson(data, SuperUserMessage.class);
    }

    public SuperUserMessage getMessage() {
        return message;
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
