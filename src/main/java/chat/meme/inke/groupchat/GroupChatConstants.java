/*
 * Defines shared values for the group chat: status codes, a cap on guest count, and the operation
 * names. The operation strings equal the literal "operate" and action values compared in
 * GroupChatManager.dispatchPkAction. STATUS_NONE and STATUS_IDLE both hold 0, so they compare
 * equal.
 */
package chat.meme.inke.groupchat;

public class GroupChatConstants {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int MAX_GUEST_COUNT = 50;

    public static final String ACTION_VIDEO = "video";
    public static final String ACTION_CHAT = "chat";
    public static final String ACTION_APPLY = "apply";
    public static final String ACTION_ACCEPT = "accept";
    public static final String ACTION_MUTE = "mute";
    public static final String ACTION_BLOCK = "block";
    public static final String ACTION_QUIT = "quit";
    public static final String ACTION_CHANGE_TOPIC = "changeTopic";
    public static final String ACTION_TICKET_UPDATE = "ticketUpdate";
    public static final String ACTION_CONTRIBUTOR_UPDATE = "contributorUpdate";
    public static final String ACTION_REFUSE = "refuse";
}
