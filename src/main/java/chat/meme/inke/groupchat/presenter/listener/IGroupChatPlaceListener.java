/*
 * Presenter and view contracts for accepting a join request; the result callback returns the
 * accepted uid alongside the server response.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;

public class IGroupChatPlaceListener {

    public interface GroupChatPlaceViewPresenter extends BaseGroupChatViewListener {
        void acceptJoinResult(CodeFpnnResponse codeFpnnResponse, long uid);
    }

    public interface GroupChatPresenter {
        void acceptJoinChat(long uid, int joinChat);
    }
}
