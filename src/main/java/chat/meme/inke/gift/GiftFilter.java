package chat.meme.inke.gift;

import chat.meme.inke.rtm.GiftMessage;

/**
 * Decides whether a gift's chat line is left out. A combo gift gets one line: its first hit is
 * shown and the later hits (number above 1) are filtered, unless every hit is asked for.
 */
public class GiftFilter {

    public boolean filter(GiftMessage gift, boolean everyHit) {
        if (gift == null) {
            return true;
        }
        if (everyHit) {
            return false;
        }
        return gift.getComboId() != 0 && gift.getNumber() > 1;
    }

    public boolean isFiltered(GiftMessage gift, boolean everyHit) {
        return filter(gift, everyHit);
    }
}
