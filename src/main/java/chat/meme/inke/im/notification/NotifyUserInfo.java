package chat.meme.inke.im.notification;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The sender of a notification, as the notification's JSON carries it; stored in its own table
 * (NotifyUserInfoAdapter), keyed by account.
 */
public class NotifyUserInfo extends BaseModel {
    public String account;
    public String portraitUrl;
    public int gender;
    public String description;
    public String nickName;
    public int level;
    public int performLevel;

    @Override
    public String toString() {
        return "NotifyUserInfo{account='" + account + '\'' + ", nickName='" + nickName + '\'' + ", level=" + level + '}';
    }
}
