package chat.meme.inke.im.base;

/**
 * Result of an IM operation.
 */
public interface ImCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable, int errorCode);
}
