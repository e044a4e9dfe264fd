/*
 * Integer codes grouped by prefix: chat status values from 0 to 3, error codes, and member roles,
 * for comparison against plain int fields.
 */
package chat.meme.inke.groupchat.model;

public class GroupChatConstants {

    public final static int STATUS_CLOSED = 0;
    public final static int STATUS_OPENED = 1;
    public final static int STATUS_PENDING = 2;
    public final static int STATUS_REFUSED = 3;

    public final static int ERROR_BLOCKED = 10;
    public final static int ERROR_NOT_ALLOWED = 11;

    public final static int ROLE_GUEST = 3;
    public final static int ROLE_HOST = 1;
    public final static int ROLE_ADMIN = 2;
    public final static int ROLE_OWNER = 3;

}
