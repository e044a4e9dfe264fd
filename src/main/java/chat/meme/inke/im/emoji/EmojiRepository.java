/*
 * Singleton access to the emoji set: the holder class creates the instance on the first
 * getInstance call. The index getters return null or an empty string, instead of throwing, for
 * indexes outside 0 to getEmojiCount() - 1.
 */
package chat.meme.inke.im.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.People;

/**
 * 表情的仓库层
 */
public class EmojiRepository {

    private static class SingletonHolder {
        private static EmojiRepository INSTANCE = new EmojiRepository();
    }

    public static EmojiRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Emojicon[] getEmojis() {
        return People.DATA;
    }

    public int getEmojiCount() {
        return Emojicon.getEmojicons(1).length;
    }

    public Emojicon getEmojiAt(int index) {
        if (index < 0 || index >= getEmojiCount()) {
            return null;
        }
        return getEmojis()[index];
    }


    public String getEmojiTextAt(int index) {
        if (index < 0 || index >= getEmojiCount()) {
            return "";
        }
        return getEmojis()[index].getEmoji();
    }


}
