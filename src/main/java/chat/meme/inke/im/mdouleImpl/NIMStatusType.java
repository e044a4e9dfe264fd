/*
 * Wraps the NIM MsgStatusEnum in the app's IMsgStatus model. A null enum is reported as the base
 * success value rather than as an error, so a contact with no status reads as success. The
 * conversions rewrap the enum or map it back by name.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.im.model.IMsgStatus;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public class NIMStatusType extends IMsgStatus<MsgStatusEnum> {
    public NIMStatusType(MsgStatusEnum type) {
        super(type);
    }

    @Override
    public int getTypeValue() {
        if (getType() == null) {
            return success;
        }
        return getType().getValue();
    }

    @Override
    public IMsgStatus convertToMeMeModule() {
        return new NIMStatusType(getType());
    }

    @Override
    public MsgStatusEnum convertToCompatModule() {
        return MsgStatusEnum.valueOf(getType().name());
    }

    @Override
    public String toString() {
        return getTypeValue() + " name:" + getType().name();
    }

    @Override
    public void convertType() {
    }
}
