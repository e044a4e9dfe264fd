package chat.meme.inke.groupchat.presenter.listener;

/**
 * Actions of the group chat entrance button in a room.
 */
public interface IGroupChatEntranceListener {
    void onShowGroupChatJoinListView();

    void onShowPermissionDialog();
}
