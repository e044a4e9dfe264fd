package chat.meme.inke.bean;

/**
 * Marks an item shown in the live room's top area (danmaku, hot-rank notices).
 */
public interface TopAreaExhibition {
}
