package chat.meme.inke.groupchat.presenter.listener;

/**
 * Common type of the group chat views that the presenters report to; each presenter casts it to
 * its own view contract (GroupChatJoinViewPresenter, GroupChatPlaceViewPresenter,
 * IGroupChatTopicViewListener).
 */
public interface BaseGroupChatViewListener {
}
