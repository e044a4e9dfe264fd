package chat.meme.inke.im.base;

/**
 * Data side of a chat, as its list adapter calls it.
 */
public interface ImMessageDataInterface {
    void requestFirstDatas();

    void requestMoreDatas(Object startMessage);

    boolean sendMessage(Object message, ImCallback<Object> callback);

    void sendUIHandleMessage(int toPosition);

    /** The anchor time of the first page last asked for: the page holds the messages up to it. */
    long firstPageTime();
}
