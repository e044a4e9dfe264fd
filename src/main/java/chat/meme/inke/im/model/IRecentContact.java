package chat.meme.inke.im.model;

import chat.meme.inke.schema.Gender;

import java.io.Serializable;
import java.util.Map;

/**
 * One conversation of the message list, wrapping the IM SDK's recent contact (the module).
 */
public abstract class IRecentContact<T> implements Serializable {
    protected T module;

    public IRecentContact(T module) {
        this.module = module;
    }

    public T getModule() {
        return module;
    }

    public abstract String getContactId();

    public abstract String getFromAccount();

    public abstract String getFromNick();

    public abstract String getAvatar();

    public abstract int getPerformLevel();

    public abstract int getLevel();

    public abstract Gender getGender();

    public abstract ISessionType getSessionType();

    public abstract String getRecentMessageId();

    public abstract IMsgType getMsgType();

    public abstract IMsgStatus getMsgStatus();

    public abstract void setMsgStatus(int status);

    public abstract int getUnreadCount();

    public abstract String getContent();

    public abstract long getTime();

    public abstract IMessageContent getMessage();

    public abstract int getRelationShip();

    public abstract int getUserType();

    public abstract void setTag(long tag);

    public abstract long getTag();

    public abstract Map<String, Object> getExtension();

    public abstract Map<String, Object> getRemoteExtension();

    public abstract void setExtension(Map<String, Object> extension);
}
