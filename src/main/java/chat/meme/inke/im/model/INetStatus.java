package chat.meme.inke.im.model;

/**
 * Online status of the IM connection, wrapping the IM SDK's status code.
 */
public abstract class INetStatus<T> {
    private T type;

    public INetStatus(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public abstract int getTypeValue();

    /**
     * True when the connection is down or not logged in, so the list shows the network tip.
     */
    public abstract boolean isUnavailable();
}
