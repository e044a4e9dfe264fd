/*
 * A gift item that carries a WheelManager, a RankUser2 entry and a gift name, all fixed at
 * construction.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.gift.GiftItem3;

public class WheelNotiGift extends GiftItem3 {
    public final WheelManager wm;
    public final RankUser2 notifyMsg;
    public final String giftName;

    public WheelNotiGift(WheelManager wm, RankUser2 item, String giftName) {
        notifyMsg = item;
        this.wm = wm;
        this.giftName = giftName;
    }
}
