/*
 * Wraps the NIM MsgTypeEnum in the app's IMsgType model. A null enum reads as the base undef
 * value. The conversions rewrap the enum or map it back by name, and convertType leaves the base
 * constants untouched.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.im.model.IMsgType;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class NIMMsgType extends IMsgType<MsgTypeEnum> {
    public NIMMsgType(MsgTypeEnum type) {
        super(type);
    }

    @Override
    public int getTypeValue() {
        if (getType() == null) {
            return undef;
        }
        return getType().getValue();
    }

    @Override
    public IMsgType convertToMeMeModule() {
        return new NIMMsgType(getType());
    }

    @Override
    public MsgTypeEnum convertToCompatModule() {
        return MsgTypeEnum.valueOf(getType().name());
    }

    @Override
    public String toString() {
        return getTypeValue() + " name:" + getType().name();
    }

    @Override
    public void convertType() {
    }
}
