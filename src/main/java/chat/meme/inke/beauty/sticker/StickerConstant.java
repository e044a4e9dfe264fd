/*
 * Sticker catalogue: STICKER_DRAWABLES[i] is the background for STICKER_IDS[i], so both arrays
 * must keep the same order.
 */
package chat.meme.inke.beauty.sticker;

import chat.meme.china.R;

public interface StickerConstant {
    String LABEL_MESSAGE_KEY = "label_message";
    int[] STICKER_DRAWABLES = {R.drawable.bg_label_1, R.drawable.bg_label_2};
    int STICKER_ID_FIRST = 100;
    int STICKER_ID_SECOND = 101;
    int[] STICKER_IDS = {STICKER_ID_FIRST, STICKER_ID_SECOND};
}
