package chat.meme.inke.im.notification;

/**
 * Local storage of a notification message.
 */
public interface INotifyMessageStorage {
    void saveToLocal();

    void deleteFromLocal();
}
