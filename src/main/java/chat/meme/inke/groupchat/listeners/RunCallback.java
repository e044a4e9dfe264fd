package chat.meme.inke.groupchat.listeners;

/**
 * One call made on each registered GroupChatCallBack.
 */
public interface RunCallback {
    void run(GroupChatCallBack callBack);
}
