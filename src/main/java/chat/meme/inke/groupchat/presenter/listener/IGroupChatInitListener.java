/*
 * Callbacks a group-chat view reports outward: empty-seat clicks, member clicks, its measured
 * height, and voice join or leave for a uid.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;

public interface IGroupChatInitListener {

    void onEmptyChatClick();

    void onChatClick(ChatRoomResp.RoomMember member, boolean needRemoveRtcView);

    void onGetGroupChatHeight(int height);

    void onJoinVoice(boolean isJoin, long uid);
}
