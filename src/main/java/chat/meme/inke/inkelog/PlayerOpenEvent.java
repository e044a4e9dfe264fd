package chat.meme.inke.inkelog;

/**
 * The player's "playeropeninfo" log entry, posted on the EventBus for whoever watches stream
 * opening.
 */
public class PlayerOpenEvent {
}
