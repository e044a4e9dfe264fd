/*
 * Pairs a uid with its list of chat room contributor entries.
 */
package chat.meme.inke.groupchat.model;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;

import java.util.List;

public class ContributorUpdate {

    public long uid;
    public List<ChatRoomResp.ContributorData> list;

}
