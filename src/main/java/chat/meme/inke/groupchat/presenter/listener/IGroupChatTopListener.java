/*
 * Contracts for muting a seat position and reporting the outcome back to the view by position.
 */
package chat.meme.inke.groupchat.presenter.listener;

public class IGroupChatTopListener {

    public interface IGroupChatBarleyViewListener {
        void onBarleyResult(long pos);
    }

    public interface IGroupChatBarleyListener {
        void mute(int pos, int value);
    }
}
