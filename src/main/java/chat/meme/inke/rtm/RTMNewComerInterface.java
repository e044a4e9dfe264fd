package chat.meme.inke.rtm;

/**
 * A room message that can mark its sender as a newcomer: isFirst is true for the sender's first
 * message of its kind.
 */
public interface RTMNewComerInterface {
    boolean isFirst();
}
