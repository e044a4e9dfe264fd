/*
 * Wraps the NIM GenderEnum in the app's IGender model. convertType copies the SDK's unknown, male
 * and female numbers into the base class fields so numeric comparisons match the SDK. The
 * conversions either rewrap the same enum or map it back by name.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.im.model.IGender;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class NIMGender extends IGender<GenderEnum> {

    public NIMGender(GenderEnum type) {
        super(type);
    }

    @Override
    public int getTypeValue() {
        return getType().getValue();
    }

    @Override
    public void convertType() {
        this.UNKNOWN = GenderEnum.UNKNOWN.getValue();
        this.MALE = GenderEnum.MALE.getValue();
        this.FEMALE = GenderEnum.FEMALE.getValue();
    }

    @Override
    public IGender convertToMeMeModule() {
        return new NIMGender(getType());
    }

    @Override
    public GenderEnum convertToCompatModule() {
        return GenderEnum.valueOf(getType().name());
    }

    @Override
    public String toString() {
        return getTypeValue() + " name:" + getType().name();
    }
}
