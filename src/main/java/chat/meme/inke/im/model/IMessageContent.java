package chat.meme.inke.im.model;

import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * One chat message, wrapping the IM SDK's message object (the module).
 */
public abstract class IMessageContent<T> implements Serializable {
    protected T module;

    public IMessageContent(T module) {
        this.module = module;
    }

    public T getModule() {
        return module;
    }

    public boolean setModule(T module) {
        this.module = module;
        return true;
    }

    public abstract IMessageContent convertToMeMeModule();

    public abstract T convertToCompatModule();

    public abstract boolean isReaded();

    public abstract boolean isMe();

    public abstract boolean isInMyBlacklist();

    public abstract boolean isInOppositeBlacklist();

    public abstract int getMessageContentType();

    public abstract int getMessageUiContentType();

    public abstract String getMessage();

    public abstract void setMessage(String content);

    public abstract Object getMessageAttachment();

    public abstract long getUid();

    public abstract long getCreateTime();

    public abstract void setUserInfo(MeMeUserInfo meMeUserInfo);

    public abstract MeMeUserInfo getUserInfo();

    public abstract int getStatus();

    public abstract boolean setStatus(Object status);

    public abstract boolean isValidMsg();

    public abstract boolean isFinalStatus();

    public abstract boolean isINVALIDTrue();

    public abstract Map<String, Object> getRemoteExtension();

    public abstract MsgDirectionEnum getDirect();

    public abstract void setRemoteExtension(Map<String, Object> remoteExtension);
}
