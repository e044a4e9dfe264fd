/*
 * Implements every GroupChatCallBack method with an empty body, so a subclass overrides only the
 * events it reacts to, and a super call from such an override does nothing.
 */
package chat.meme.inke.groupchat.listeners;

import chat.meme.inke.groupchat.model.ContributorUpdate;

public class GroupChatCallBackAdapter implements GroupChatCallBack {

    @Override
    public void onApply(int pos) {

    }

    @Override
    public void onAccept(long uid, int pos, String agoraChannel, String streamId) {

    }

    @Override
    public void onRefuse(long uid) {

    }

    @Override
    public void onQuit(long uid) {

    }

    @Override
    public void onBlock(long uid) {

    }

    @Override
    public void onChangeTopic(int topicId) {

    }

    @Override
    public void onMute(long uid, int status) {

    }

    @Override
    public void onTicketUpdate(long sender, long total) {

    }

    @Override
    public void onContributorUpdate(ContributorUpdate update) {

    }
}
