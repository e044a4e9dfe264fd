/*
 * Checks how GiftAdapterHelper turns a server record of free sends and a free gift's settings into
 * a FreeGiftState with an interval, an end time and a remaining count. Each case builds a fresh
 * gift and parses a record from JSON of the server's shape, so the helper sees what it would see
 * in the app.
 */
package chat.meme.inke.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import chat.meme.inke.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Free gifts: after each free send the gift cools down for the next interval of its limitTime list.
@RunWith(RobolectricTestRunner.class)
public class FreeGiftCooldownTest {

    /**
     * A free gift with freeGiftCount 3 and the interval list "60,300,900" in seconds; each call
     * returns a new object, so no case changes another's gift.
     */
    private static GiftItem3 freeGift() {
        GiftItem3 gift = GiftItem3.createMisteriousGift(77);
        gift.isFreeGift = true;
        gift.freeItem.freeGiftCount = 3;
        gift.freeItem.dayNum = 5;
        gift.freeItem.limitTime = "60,300,900";
        return gift;
    }

    private static FreeGiftRecord record(int count, int lastSendTime) {
        // as service/freeGiftState answers it
        return JsonUtils.fromJson("{\"count\":" + count + ",\"lastSendTime\":" + lastSendTime + ",\"updateTime\":"
                + lastSendTime + "}", FreeGiftRecord.class);
    }

    @Test
    public void eachSendStartsTheNextCooldown() {
        GiftAdapterHelper helper = GiftAdapterHelper.getInstance();

        GiftAdapterHelper.FreeGiftState none = helper.computeFreeGiftState(record(0, 0), freeGift());
        assertEquals("no send yet, no cooldown", 0, none.intervalSeconds);
        assertEquals(3, none.remainingCount);

        // Two sends, the last at 1000: the second interval, 300, applies, so the end time is 1000
        // + 300 = 1300, and 3 - 2 leaves 1.
        GiftAdapterHelper.FreeGiftState second = helper.computeFreeGiftState(record(2, 1000), freeGift());
        assertEquals(300, second.intervalSeconds);
        assertEquals("free again 300 s after the last send", 1300, second.endTime);
        assertEquals(1, second.remainingCount);

        // Five sends run past the three listed intervals, so the last one, 900, is kept.
        GiftAdapterHelper.FreeGiftState late = helper.computeFreeGiftState(record(5, 2000), freeGift());
        assertEquals("past the list the last interval holds", 900, late.intervalSeconds);
        assertEquals(1, late.remainingCount);
    }

    @Test
    public void noStateBeforeTheServerAnswered() {
        // A null record yields no state at all, not a state with zeros.
        assertNull(GiftAdapterHelper.getInstance().computeFreeGiftState(null, freeGift()));
    }
}
