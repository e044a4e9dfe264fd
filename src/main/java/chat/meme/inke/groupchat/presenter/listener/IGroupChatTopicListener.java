/*
 * Presenter and view contracts for the room topic: the presenter changes the topic and fetches
 * topic configuration and room info, and the view binds each response.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;

public class IGroupChatTopicListener {


    public interface ITopicListener {

        void changeTopic(int type);

        void getChatTopic(String sortId, FetchConfigRequest.ConfigKind configKind);

        void getChatRoomInfo();
    }

    public interface IGroupChatTopicViewListener extends BaseGroupChatViewListener {

        void bindTopicList(FetchConfigResponse message);

        void bindChatRoomInfo(ChatRoomResp info);

        /**
         * Passes back the topic that was requested together with the server response.
         */
        void changeTopicResult(CodeFpnnResponse response, int topic);
    }

}
