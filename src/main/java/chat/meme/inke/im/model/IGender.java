package chat.meme.inke.im.model;

/**
 * Gender of an IM user, wrapping the IM SDK's gender. convertType copies the SDK's codes into
 * UNKNOWN, MALE and FEMALE.
 */
public abstract class IGender<T> {
    public int UNKNOWN = 0;
    public int MALE = 1;
    public int FEMALE = 2;

    private T type;

    public IGender(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public abstract int getTypeValue();

    public abstract void convertType();

    public abstract IGender convertToMeMeModule();

    public abstract T convertToCompatModule();
}
