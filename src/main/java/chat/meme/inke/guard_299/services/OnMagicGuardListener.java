/*
 * Callbacks a guard view calls to send a gift or go back.
 */
package chat.meme.inke.guard_299.services;

import chat.meme.inke.gift.GiftItem3;

public interface OnMagicGuardListener {
  void onSendGift(GiftItem3 giftItem3);

  void onBack();
}
