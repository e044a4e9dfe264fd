/*
 * Serializable free-gift settings: dayNum, freeGiftCount and limitTime.
 */
package chat.meme.inke.gift;

import java.io.Serializable;

public class FreeGiftItem implements Serializable {
    public int dayNum;
    public int freeGiftCount;
    public String limitTime;
}
