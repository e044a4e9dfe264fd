package chat.meme.inke.im.notification;

/**
 * The database of the IM notifications (notify messages and their senders) and of the followed
 * users (see GeneratedDatabaseHolder).
 */
public class NotifyProtocolVersion {

    public static final String NAME = "NotifyProtocolVersion";

    public static final int VERSION = 1;
}
