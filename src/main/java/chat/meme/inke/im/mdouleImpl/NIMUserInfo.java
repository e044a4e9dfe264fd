/*
 * Adapts a NIM SDK user record to the app's MeMeUserInfo type. Most profile fields come from a
 * JSON extension string on the SDK record, which getExtension() parses into a cached UserInfoExt.
 * Each getter reads that extension first and falls back to the SDK record, or to 0 or null, when
 * it is absent. For serialization the object replaces itself with a UserInfoCompat that holds a
 * flat copy of the resolved fields.
 */
package chat.meme.inke.im.mdouleImpl;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.im.model.UserInfoExt;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Date;
import java.util.Map;

public class NIMUserInfo extends MeMeUserInfo<UserInfoExt, NimUserInfo> {

    /**
     * Cache of the parsed extension. It stays null while the SDK record has no extension text, and
     * once set it is not refreshed if that text changes.
     */
    private UserInfoExt userInfoExt;

    public NIMUserInfo(NimUserInfo nimUserInfo) {
        super(nimUserInfo);
    }

    @Override
    public int getLevel() {
        if (getExtension() != null) {
            return getExtension().level;
        }
        return 0;
    }

    @Override
    public int getPerformLevel() {
        if (getExtension() != null) {
            return getExtension().performLevel;
        }
        return 0;
    }

    @Override
    public int isAdmin() {
        if (getExtension() != null) {
            return getExtension().isAdmin;
        }
        return 0;
    }

    @Override
    public int getUserRole() {
        if (getExtension() != null) {
            return getExtension().userRole;
        }
        return 0;
    }

    @Override
    public int getNoble() {
        if (getExtension() != null) {
            return getExtension().noble;
        }
        return 0;
    }

    @Override
    public long getAccount() {
        // A non-zero uid in the extension wins; otherwise the SDK account string is parsed. For
        // example, extension uid 0 and account "12345" give 12345. A non-numeric account makes
        // Long.parseLong throw NumberFormatException.
        if (getExtension() != null && getExtension().uid != 0L) {
            return getExtension().uid;
        }
        if (getModule() != null) {
            return Long.parseLong(getModule().getAccount());
        }
        return 0L;
    }

    @Override
    public String getName() {
        // When an extension is present its nickName is returned even if null; the SDK name is used
        // only when there is no extension, and the avatar and signature getters below follow the
        // same rule.
        if (getExtension() != null) {
            return getExtension().nickName;
        }
        return getModule().getName();
    }

    @Override
    public String getAvatar() {
        if (getExtension() != null) {
            return getExtension().portraitUrl;
        }
        return getModule().getAvatar();
    }

    @Override
    public String getSignature() {
        if (getExtension() != null) {
            return getExtension().description;
        }
        return getModule().getSignature();
    }

    @Override
    public Gender getGender() {
        if (getExtension() != null) {
            return Gender.getGenderFromIndex(getExtension().gender);
        }
        return null;
    }

    @Override
    public String getEmail() {
        return getModule().getEmail();
    }

    @Override
    public Date getBirthday() {
        if (getExtension() != null) {
            // The birthday text is parsed with the pattern yyyy-MM-dd, and there is no SDK
            // fallback, so without an extension this returns null.
            return DateUtils2.parseDate(getExtension().birthday, "yyyy-MM-dd");
        }
        return null;
    }

    @Override
    public String getMobile() {
        return getModule().getMobile();
    }

    @Override
    public String getExtensionStr() {
        return getModule().getExtension();
    }

    @Override
    public UserInfoExt getExtension() {
        // Parses lazily on first use. When the extension text is empty nothing is cached, and
        // every later call checks again.
        if (userInfoExt == null && !TextUtils.isEmpty(getExtensionStr())) {
            userInfoExt = JsonUtils.fromJson(getExtensionStr(), UserInfoExt.class);
        }
        return userInfoExt;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return getModule().getExtensionMap();
    }

    @Override
    public UserCard convertToMeMeModule() {
        UserCard userCard = new UserCard();
        userCard.setLevel(getLevel());
        userCard.setNickName(getName());
        userCard.setPortraitUrl(getAvatar());
        // Gender is set on the card only when known, because getGender() is null without an
        // extension and the card then keeps its default.
        if (getGender() != null) {
            userCard.setGender(getGender().ordinal());
        }
        userCard.setUid(getAccount());
        return userCard;
    }

    @Override
    public NimUserInfo convertToCompatModule() {
        return getModule();
    }

    /**
     * The SDK's record is not serializable, so in an Intent or a Bundle this user travels as a
     * UserInfoCompat copy of its fields.
     */
    Object writeReplace() {
        UserInfoExt ext = new UserInfoExt();
        ext.uid = getAccount();
        ext.nickName = getName();
        ext.portraitUrl = getAvatar();
        ext.description = getSignature();
        ext.level = getLevel();
        ext.performLevel = getPerformLevel();
        // A missing gender is written as 0.
        ext.gender = getGender() == null ? 0 : getGender().ordinal();
        ext.userRole = getUserRole();
        ext.noble = getNoble();
        ext.isAdmin = isAdmin();
        // The raw birthday text is copied rather than the parsed Date, so UserInfoCompat can parse
        // it again with the same pattern.
        if (getExtension() != null) {
            ext.birthday = getExtension().birthday;
        }
        return new UserInfoCompat(ext);
    }
}
