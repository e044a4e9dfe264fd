package chat.meme.inke.rtm;

/**
 * A barrage (bullet) line of RTM types 118 and 124: a chat message carrying the barrage prop, shown
 * by BarrageManager.
 */
public class BarrageMessage extends ChatMessage {
}
