/*
 * Contract for managing a user, reading the live uid and checking the cast flag.
 */
package chat.meme.inke.activity;

import chat.meme.inke.bean.response.UserInfo;

public interface LiveShowInterface {
    void doManageUser(UserInfo userInfo);

    long getLiveUid();

    boolean isCast();
}
