/*
 * Callbacks for a gift choice button: click, reset, and a chosen group position and batch.
 */
package chat.meme.inke.gift.services;

import chat.meme.inke.gift.GiftItem3;

public interface OnChoiceGroupGiftListener {
    void onClickChoiceButton(GiftItem3 gift);

    void onChoiceGroupGift(int position, int batch);

    void onResetChoiceButton(boolean ifShow);
}
