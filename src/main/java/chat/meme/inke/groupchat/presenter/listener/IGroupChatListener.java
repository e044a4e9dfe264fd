/*
 * Pairs a presenter contract for joining, cancelling, refusing and listing join requests with the
 * view callbacks that receive each server response.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.protocol.JoinListResponse;

public class IGroupChatListener {

    public interface GroupChatJoinViewPresenter extends BaseGroupChatViewListener {
        void joinResult(CodeFpnnResponse codeFpnnResponse);

        void cancelJoinResult(CodeFpnnResponse response);

        /**
         * Also returns the refused uid, so the view can match this response to the request it
         * answers.
         */
        void refuseJoinResult(CodeFpnnResponse response, long uid);

        void bindJoinList(JoinListResponse result);
    }

    public interface GroupChatPresenter {
        void joinChat(int joinChat, long guestUid, long deadline);

        void cancelJoinChat();

        void refuseJoinChat(long uid);

        void getJoinList();
    }

}
