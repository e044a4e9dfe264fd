package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.schema.Gender;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A user as the IM screens see it. E is the parsed profile extension, M the wrapped record
 * (the module).
 */
public abstract class MeMeUserInfo<E, M> implements Serializable {
    protected M module;

    public MeMeUserInfo(M module) {
        this.module = module;
    }

    public M getModule() {
        return module;
    }

    public abstract long getAccount();

    public abstract String getName();

    public abstract String getAvatar();

    public abstract String getSignature();

    public abstract Gender getGender();

    public abstract String getEmail();

    public abstract Date getBirthday();

    public abstract String getMobile();

    public abstract String getExtensionStr();

    public abstract E getExtension();

    public abstract Map<String, Object> getExtensionMap();

    public abstract int getLevel();

    public abstract int getPerformLevel();

    public abstract int isAdmin();

    public abstract int getUserRole();

    public abstract int getNoble();

    public abstract UserCard convertToMeMeModule();

    public abstract NimUserInfo convertToCompatModule();
}
