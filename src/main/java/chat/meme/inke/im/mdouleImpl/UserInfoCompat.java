/*
 * Implements MeMeUserInfo directly over a UserInfoExt, which serves as both module and extension,
 * so every getter is a plain field read. NIMUserInfo's writeReplace and
 * ImObjectFactory.wrapUserInfo create these objects. Fields the extension does not hold are
 * answered with empty strings or null. Both convert methods return null, so callers must handle
 * null.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.im.model.UserInfoExt;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.DateUtils2;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Date;
import java.util.Map;

public class UserInfoCompat extends MeMeUserInfo<UserInfoExt, UserInfoExt> {

    public UserInfoCompat(UserInfoExt userInfo) {
        super(userInfo);
    }

    @Override
    public long getAccount() {
        return getModule().uid;
    }

    @Override
    public String getName() {
        return getModule().nickName;
    }

    @Override
    public String getAvatar() {
        return getModule().portraitUrl;
    }

    @Override
    public String getSignature() {
        return getModule().description;
    }

    @Override
    public Gender getGender() {
        // Gender is rebuilt from the stored index. ImObjectFactory fills it with an enum ordinal,
        // and NIMUserInfo writes 0 when the gender is unknown.
        return Gender.getGenderFromIndex(getModule().gender);
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public Date getBirthday() {
        // Uses the same yyyy-MM-dd pattern as NIMUserInfo, so a birthday copied by its
        // writeReplace is parsed the same way.
        return DateUtils2.parseDate(getModule().birthday, "yyyy-MM-dd");
    }

    @Override
    public String getMobile() {
        return "";
    }

    @Override
    public String getExtensionStr() {
        return "";
    }

    @Override
    public UserInfoExt getExtension() {
        return getModule();
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return null;
    }

    @Override
    public int getLevel() {
        return getModule().level;
    }

    @Override
    public int getPerformLevel() {
        return getModule().performLevel;
    }

    @Override
    public int isAdmin() {
        return getModule().isAdmin;
    }

    @Override
    public int getUserRole() {
        return getModule().userRole;
    }

    @Override
    public int getNoble() {
        return getModule().noble;
    }

    @Override
    public NimUserInfo convertToCompatModule() {
        return null;
    }

    @Override
    public UserCard convertToMeMeModule() {
        return null;
    }
}
