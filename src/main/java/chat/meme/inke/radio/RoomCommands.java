/*
 * Holds the command name strings for setting a room's title bulletin, its background image and its
 * banned state.
 */
package chat.meme.inke.radio;

public class RoomCommands {
    public static final String ROOM_TITLE_BULLETIN_CMD = "setRoomTitleBulletin";
    public static final String ROOM_BK_IMAGE_CMD = "setRoomBkImage";
    public static final String ROOM_BANNED_CMD = "setRoomBanned";
}
