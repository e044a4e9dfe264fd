/*
 * Wraps a NIM IMMessage as the app's IMessageContent and answers the list UI's questions about
 * sender, read state, status and row type. The current user's uid is captured at construction and
 * compared with the sender account to decide ownership. The remote extension flag
 * kNEMessageAlwaysFailed turns an own message into a failed one and hides a received one. The text
 * is copied at construction, so setMessage changes only this wrapper. getMessageUiContentType maps
 * the SDK type, ownership and extensions to the small row numbers the list consumes.
 */
package chat.meme.inke.im.mdouleImpl;

import app.log.Logger2;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.model.IMsgStatus;
import chat.meme.inke.im.network.IMRequest;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class NIMMessageContent extends IMessageContent<IMMessage> {
    long myUid;
    long fromUid;
    String content;

    MeMeUserInfo meMeUserInfo;

    public NIMMessageContent(IMMessage module) {
        super(module);
        // myUid is read once, so isMe keeps comparing against the user who was logged in when this
        // wrapper was built.
        myUid = PersonalInfoHandler.getUserInfo().getUid();
        // -1 marks the session uid as not yet parsed; getUid fills it lazily.
        fromUid = -1;
        this.content = module.getContent();
    }

    @Override
    public IMessageContent convertToMeMeModule() {
        return null;
    }

    @Override
    public IMMessage convertToCompatModule() {
        return getModule();
    }

    @Override
    public boolean isReaded() {
        return getModule().isRemoteRead();
    }

    /**
     * Parses the sender account as a number and compares it with the current user's uid. A
     * non-numeric account is logged and counts as not mine.
     */
    @Override
    public boolean isMe() {
        boolean res = false;
        try {
            long senderUid = Long.parseLong(getModule().getFromAccount());
            res = (senderUid == myUid);
        } catch (Exception e) {
            Logger2.e(e);
        }
        return res;
    }

    @Override
    public boolean isInMyBlacklist() {
        // Blacklist membership is looked up by the session id, not by the sender account used in
        // isMe.
        return getModule() != null
                && IMRequest.isInBlackList(getModule().getSessionId());
    }

    @Override
    public boolean isInOppositeBlacklist() {
        return false;
    }

    @Override
    public int getMessageContentType() {
        IMMessage module = getModule();
        return module.getMsgType().getValue();
    }

    @Override
    public int getMessageUiContentType() {
        int value = getModule().getMsgType().getValue();
        Logger2.e("getMessageUiContentType:" + value);
        int uiContentType = getUiTypeByMessageType(value, isMe());
        Logger2.e("return getMessageUiContentType:" + uiContentType);
        return uiContentType;
    }

    @Override
    public String getMessage() {
        return content;
    }

    @Override
    public void setMessage(String content) {
        this.content = content;
    }


    @Override
    public Object getMessageAttachment() {
        Logger2.e("getMessageAttachment" + getModule().getAttachment().toJson(false));
        return getModule().getAttachment();
    }

    @Override
    public long getUid() {
        try {
            // Parsing is retried on every call while fromUid is still negative. A non-numeric
            // session id is therefore logged on each call, and -1 is returned each time.
            if (fromUid < 0) {
                fromUid = Long.parseLong(getModule().getSessionId());
            }
        } catch (Exception e) {
            Logger2.e(e);
        }

        return fromUid;
    }

    @Override
    public long getCreateTime() {
        return getModule().getTime();
    }

    @Override
    public void setUserInfo(MeMeUserInfo meMeUserInfo) {
        this.meMeUserInfo = meMeUserInfo;
    }

    @Override
    public MeMeUserInfo getUserInfo() {
        return null;
    }

    @Override
    public int getStatus() {
        // An own message flagged always-failed reports IMsgStatus.fail whatever the SDK status
        // says. Every other message passes the SDK status value through.
        if (isMe() && isINVALIDTrue()) {
            return IMsgStatus.fail;
        } else {
            return getModule().getStatus().getValue();
        }
    }

    @Override
    public boolean setStatus(Object status) {
        boolean res = false;
        try {
            // The cast accepts only MsgStatusEnum. Any other object throws ClassCastException,
            // which is logged and reported as false, and the message status is left unchanged.
            getModule().setStatus((MsgStatusEnum) status);
            res = true;
        } catch (Exception e) {
            Logger2.e(e);
        }
        return res;
    }


    @Override
    public boolean isValidMsg() {
        // Flagged messages count as invalid only when received. An own flagged message stays
        // valid, and getStatus reports it as fail.
        return !isINVALIDTrue() || isMe();
    }

    @Override
    public boolean isFinalStatus() {
        return getModule().getStatus() == MsgStatusEnum.success;
    }

    @Override
    public boolean setModule(IMMessage module) {
        this.module = module;

        return true;
    }

    @Override
    public boolean isINVALIDTrue() {
        IMMessage message = this.getModule();
        // A missing extension map or a missing key means not flagged. A value that is not a
        // Boolean makes the cast throw, which is logged and treated as false.
        if (message.getRemoteExtension() == null) return false;
        Object invalidTagValue = message.getRemoteExtension().get("kNEMessageAlwaysFailed");
        if (invalidTagValue == null) {
            return false;
        }
        try {
            return (boolean) invalidTagValue;
        } catch (Exception e) {
            Logger2.e(e);
            return false;
        }

    }

    /**
     * 获取远端扩展字段
     */
    @Override
    public Map<String, Object> getRemoteExtension() {
        if (this.getModule()!=null)
            return this.getModule().getRemoteExtension();
        else
            return null;
    }

    /**
     * 获取消息方向
     */
    @Override
    public MsgDirectionEnum getDirect() {
        if (this.getModule()!=null)
            return this.getModule().getDirect();
        else
            return null;
    }

    /**
     * 设置远端扩展字段
     */
    @Override
    public void setRemoteExtension(final Map<String, Object> remoteExtension) {
        if (this.getModule()!=null)
            this.getModule().setRemoteExtension(remoteExtension);
    }

    private int getUiTypeByMessageType(int type, boolean isMine) {
        // Worked mapping: SDK type 0 becomes messageType 1 and gives row 1 when mine or 2
        // otherwise. Type 1 gives 3 or 4. Type 100 goes to the extension checks below. Anything
        // that matches no branch falls through to 8.
        int messageType = type + 1;
        if (1 == messageType) {
            return isMine ? 1 : 2;
        } else if (2 == messageType) {
            return isMine ? 3 : 4;
        } else if (100 == type) {
            // 自定义消息：5 为拉黑提示，6 为解除拉黑提示
            if (getModule().getLocalExtension() != null) {
                if (Integer.valueOf(8001).equals(getModule().getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE"))) {
                    return 5;
                } else if (Integer.valueOf(8002).equals(getModule().getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE"))) {
                    return 6;
                }
            } else if (getModule().getRemoteExtension() != null) {
                String extensionname = "userType";
                if (meMeUserInfo != null)
                    Logger2.e("getRemoteExtension meMeUserInfo: %d", meMeUserInfo.isAdmin());
                // Row 7 is given when the message's userType is 1 or when user info set through
                // setUserInfo has an admin flag of 1. Both are checked before the
                // SuperUserAttachment case, which gives 10 for own messages and 11 otherwise.
                if (Integer.valueOf(1).equals(getModule().getRemoteExtension().get(extensionname))) {
                    return 7;
                } else if (meMeUserInfo != null && meMeUserInfo.isAdmin() == 1) {
                    return 7;
                } else if (getModule().getAttachment() instanceof SuperUserAttachment) {
                    return isMine ? 10 : 11;
                }
            }
        }
        return 8;
    }
}
