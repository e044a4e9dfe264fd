package chat.meme.inke.im.model;

import java.io.Serializable;

/**
 * Message type, wrapping the IM SDK's type. The constants are the SDK's type values.
 */
public abstract class IMsgType<T> implements Serializable {
    public static final int undef = -1;
    public static final int custom = 100;

    private T type;

    public IMsgType(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public abstract int getTypeValue();

    public abstract void convertType();

    public abstract IMsgType convertToMeMeModule();

    public abstract T convertToCompatModule();
}
