package chat.meme.inke.im.model;

import java.io.Serializable;

/**
 * Session type, wrapping the IM SDK's type. The constants are the SDK's type values.
 */
public abstract class ISessionType<T> implements Serializable {
    public static final int None = -1;

    private T type;

    public ISessionType(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public abstract int getTypeValue();

    public abstract void convertType();

    public abstract ISessionType convertToMeMeModule();

    public abstract T convertToCompatModule();
}
