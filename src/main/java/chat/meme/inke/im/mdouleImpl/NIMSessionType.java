/*
 * Wraps the NIM SessionTypeEnum in the app's ISessionType model. A null enum reads as the base
 * None value. convertToMeMeModule rewraps the same enum, convertToCompatModule maps it back by
 * name, and convertType copies nothing.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.im.model.ISessionType;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NIMSessionType extends ISessionType<SessionTypeEnum> {
    public NIMSessionType(SessionTypeEnum type) {
        super(type);
    }

    @Override
    public int getTypeValue() {
        if (getType() == null)
            return None;
        return getType().getValue();
    }

    @Override
    public ISessionType convertToMeMeModule() {
        return new NIMSessionType(getType());
    }

    @Override
    public SessionTypeEnum convertToCompatModule() {
        return SessionTypeEnum.valueOf(getType().name());
    }

    @Override
    public String toString() {
        return getTypeValue() + " name:" + getType().name();
    }

    @Override
    public void convertType() {
    }
}
