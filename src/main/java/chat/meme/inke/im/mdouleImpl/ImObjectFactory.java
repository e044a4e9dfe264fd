/*
 * Builds the IM model objects that the message list works with: a network status from a raw NIM
 * result code, an empty recent-contact entry, and a UserInfoCompat filled from a server UserInfo.
 * The returned types are the app's interfaces or base class rather than SDK classes.
 */
package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.im.messagelist.NetworkStatusRecentContact;
import chat.meme.inke.im.model.INetStatus;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.model.UserInfoExt;

import com.netease.nimlib.sdk.StatusCode;

public class ImObjectFactory {
    public static INetStatus createNetStatus(int status) {
        return new NIMNetStatus(StatusCode.statusOfResCode(status));
    }

    public static IRecentContact createRecentContact() {
        return new NetworkStatusRecentContact();
    }


    public static MeMeUserInfo wrapUserInfo(UserInfo userInfo) {
        UserInfoExt ext = new UserInfoExt();
        ext.uid = userInfo.getUid();
        ext.nickName = userInfo.getNickName();
        // The level is cast to int, and portraitUrl and isAdmin are not copied here.
        ext.level = (int) userInfo.getLevel();
        ext.birthday = userInfo.getBirthdayStr();
        ext.description = userInfo.getDescription();
        ext.performLevel = userInfo.performLevel;
        // Gender is stored as its enum ordinal, so getGender() must not return null here.
        ext.gender = userInfo.getGender().ordinal();
        ext.userRole = userInfo.getUserRole();
        ext.noble = userInfo.getNoble();
        return new UserInfoCompat(ext);
    }
}
