/*
 * Receives group chat events: seat applications, acceptances with channel and stream ids,
 * refusals, quits, blocks, topic changes, mute status, ticket totals and contributor updates.
 */
package chat.meme.inke.groupchat.listeners;

import chat.meme.inke.groupchat.model.ContributorUpdate;

public interface GroupChatCallBack {

    void onApply(int pos);

    void onAccept(long uid, int pos, String agoraChannel, String streamId);

    void onRefuse(long uid);

    void onQuit(long uid);

    void onBlock(long uid);

    void onChangeTopic(int topicId);

    void onMute(long uid, int status);

    void onTicketUpdate(long sender, long total);

    void onContributorUpdate(ContributorUpdate update);
}
