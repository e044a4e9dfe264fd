/*
 * Callbacks a message-list screen calls to open a chat, a notification list or an
 * unfollowed-messages list, or to go back.
 */
package chat.meme.inke.im.messagelist;

import android.os.Bundle;

import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;

public interface MessageListItemClick {
    void gotoChatFragment(final MeMeUserInfo userInfo, final int addFriendState);
    void gotoNotifyMessageListFragment(String sysMessageTitle);
    void gotoUnFollowMessageListFragment(Bundle args);
    void onBackClick();
}
