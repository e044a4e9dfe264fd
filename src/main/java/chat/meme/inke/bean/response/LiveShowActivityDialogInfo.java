package chat.meme.inke.bean.response;

/**
 * Dialog style of a room activity ("dialog" of a LiveRoomActBean).
 */
public class LiveShowActivityDialogInfo {
}
