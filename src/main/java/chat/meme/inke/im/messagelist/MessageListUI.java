/*
 * Callbacks that push recent contacts, per-account message status and network-state changes into
 * the message-list view.
 */
package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.model.INetStatus;
import chat.meme.inke.im.model.IRecentContact;

import java.util.List;

public interface MessageListUI {

    void bindListUI(List<IRecentContact> recentContacts);

    void onMessageStatusUpdate(String account, int status);

    void onNetworkStateChange(INetStatus iNetStatus);

    void onListUpdate(List<IRecentContact> recentContacts);
}
