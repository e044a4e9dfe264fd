/*
 * Base model for IM notifications decoded from JSON and stored through DBFlow. convert reads the
 * operation field and re-parses the same text into the subclass for that operation. The getters
 * read from the nested user info and give empty strings or zero when it is absent. saveToLocal and
 * deleteFromLocal do nothing at this level; the comment, follow and like subclasses override them
 * to save or delete their own rows.
 */
package chat.meme.inke.im.notification.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import chat.meme.infrastructure.ui.rv.RVModelType;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.im.notification.INotifyMessageStorage;
import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.utils.JsonUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IMNotifyMessage extends BaseModel implements RVModelType, INotifyMessageStorage {
    /**
     * Values of the operation field; convert switches on them, and isNotify compares against them.
     */
    public static final String OPERATE_NOBLE_REPORT = "noble_report";
    public static final String OPERATE_NOTIFY = "notify";
    public static final String OPERATE_TYPE_COMMENT = "comment";
    public static final String OPERATE_TYPE_FOLLOW = "follow";
    public static final String OPERATE_TYPE_LIKE = "like";
    public String fromAccount;
    public String operation;
    public String ownId;
    public boolean readState;
    public long time;
    public NotifyUserInfo userInfo;

    /**
     * Source retention only: the annotation is gone after compilation and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMNotifyType {
    }

    /**
     * No-op here, so a plain IMNotifyMessage, or a subclass that does not override this, is never
     * written.
     */
    @Override
    public void saveToLocal() {
    }

    @Override
    public void deleteFromLocal() {
    }

    /**
     * Exact, case-sensitive match; a null operation gives false, while a null argument throws
     * because equals is called on it.
     */
    public boolean isNotify(@NonNull String str) {
        return str.equals(this.operation);
    }

    // Parses once to read the operation, then again into the matching subclass.
    public static IMNotifyMessage convert(String str) {
        IMNotifyMessage iMNotifyMessage = JsonUtils.fromJson(str, IMNotifyMessage.class);
        // A failed parse (null) or an empty operation returns null without a second parse.
        if (!(iMNotifyMessage == null || TextUtils.isEmpty(iMNotifyMessage.operation))) {
            switch (iMNotifyMessage.operation) {
                case OPERATE_TYPE_FOLLOW:
                    return JsonUtils.fromJson(str, FollowNotifyMessage.class);
                case OPERATE_TYPE_COMMENT:
                    return JsonUtils.fromJson(str, CommentNotifyMessage.class);
                case OPERATE_TYPE_LIKE:
                    return JsonUtils.fromJson(str, LikeNotifyMessage.class);
                case OPERATE_NOTIFY:
                    return JsonUtils.fromJson(str, SimpleNotifyMessage.class);
                case OPERATE_NOBLE_REPORT:
                    return JsonUtils.fromJson(str, NobleReportNotifyMessage.class);
                // Any operation outside the five constants also yields null, so callers must
                // null-check the result.
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Gives "" only when userInfo is absent; a present userInfo with a null portraitUrl returns
     * null.
     */
    public String getPortrait() {
        return this.userInfo == null ? "" : this.userInfo.portraitUrl;
    }

    public int getGender() {
        return this.userInfo == null ? 0 : this.userInfo.gender;
    }

    public String getDesc() {
        return this.userInfo == null ? "" : this.userInfo.description;
    }

    /**
     * The only getter that also maps a null field to "", so a name is never null.
     */
    public String getName() {
        if (this.userInfo == null) {
            return "";
        }
        return this.userInfo.nickName == null ? "" : this.userInfo.nickName;
    }

    public int getLevel() {
        return this.userInfo == null ? 0 : this.userInfo.level;
    }

    public int getPerformLevel() {
        return this.userInfo == null ? 0 : this.userInfo.performLevel;
    }

    /**
     * Integer.decode takes decimal, 0x-prefixed hex or leading-zero octal; "1024" gives 1024. If
     * userInfo is present, its account must decode, or a NumberFormatException propagates.
     */
    public long getUid() {
        return this.userInfo == null ? 0 : Integer.decode(this.userInfo.account).intValue();
    }

    @Override
    public String toString() {
        return "IMNotifyMessage{operation='" + this.operation + '\'' + ", userInfo=" + this.userInfo + ", readState=" + this.readState + ", time=" + this.time + ", ownId=" + this.ownId + '}';
    }

    /**
     * Copies uid, gender, level, portrait and name through the getters, so a missing userInfo
     * gives uid 0 and empty strings instead of failing.
     */
    public UserCard getUserCard() {
        UserCard userCard = new UserCard();
        userCard.setUid(getUid());
        userCard.setGender(getGender());
        userCard.setLevel(getLevel());
        userCard.setPortraitUrl(getPortrait());
        userCard.setNickName(getName());
        return userCard;
    }
}
