package chat.meme.inke.im.model;

import java.io.Serializable;

/**
 * Send status of a message, wrapping the IM SDK's status type. The constants are the SDK's status
 * values.
 */
public abstract class IMsgStatus<T> implements Serializable {
    public static final int sending = 0;
    public static final int success = 1;
    public static final int fail = 2;

    private T type;

    public IMsgStatus(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public abstract int getTypeValue();

    public abstract void convertType();

    public abstract IMsgStatus convertToMeMeModule();

    public abstract T convertToCompatModule();
}
