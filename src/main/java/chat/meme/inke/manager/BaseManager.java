/*
 * Abstract contract for managers: a release hook and a numeric type tag.
 */
package chat.meme.inke.manager;

public abstract class BaseManager {

    public abstract void release();

    public abstract long getType();
}
