/*
 * Feeds TextRTMProcessor raw RTM messages of type 104 and collects every line it hands to a stub
 * Operator. The JSON from gift() varies only the sender, combo id, tap number and count; the gift
 * id, nickname, level and diamond value are fixed.
 */
package chat.meme.inke.rtm;

import static org.junit.Assert.assertEquals;

import chat.meme.inke.handler.PersonalInfoHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// As other viewers see it: a gift sent in the room arrives over RTM (type 104) and becomes a chat line.
@RunWith(RobolectricTestRunner.class)
public class GiftChatLineTest {

    /**
     * JUnit makes a new test instance per test method, so lines starts empty each time.
     */
    private final List<ChatMessage2> lines = new ArrayList<>();
    /**
     * The stub reports no great gift showing, share awards off and room type 0, and ignores being
     * kicked. Both enqueue methods just record the line.
     */
    private final TextRTMProcessor processor = new TextRTMProcessor(new TextRTMProcessor.Operator() {
        @Override
        public void enqueueMessage(ChatMessage2 message) {
            lines.add(message);
        }

        @Override
        public void enqueueMessage(ChatMessage2 message, boolean needCheck) {
            lines.add(message);
        }

        @Override
        public boolean hasGreatGiftShowing() {
            return false;
        }

        @Override
        public boolean isShareAwardEnable() {
            return false;
        }

        @Override
        public void onKickMeOut() {
        }

        @Override
        public int getRoomType() {
            return 0;
        }
    });

    private static String gift(long from, long comboId, int number, int count) {
        return "{\"from\":" + from + ",\"giftId\":424242,\"nickname\":\"viewer\",\"level\":3,\"comboId\":" + comboId
                + ",\"number\":" + number + ",\"count\":" + count + ",\"diamond\":10}";
    }

    @Test
    public void aComboOfTapsGetsOneLine() {
        // Three taps in one combo: the same sender and comboId 33, with number counting 1, 2, 3.
        processor.dispatchMessage(501, (byte) 104, gift(7, 33, 1, 1));
        processor.dispatchMessage(501, (byte) 104, gift(7, 33, 2, 1));
        processor.dispatchMessage(501, (byte) 104, gift(7, 33, 3, 1));

        assertEquals("only the combo's first tap is written into the chat", 1, lines.size());
        ChatMessage2 line = lines.get(0);
        assertEquals(7, line.getFromUid());
        assertEquals("viewer", line.getFromUName());
        assertEquals(424242, line.source.getGiftId());
    }

    @Test
    public void theUsersOwnGiftsAreNotWrittenAgain() {
        // The current user's uid. A gift sent from it is expected to add no line.
        long me = PersonalInfoHandler.getUserInfo().getUid();
        processor.dispatchMessage(501, (byte) 104, gift(me, 0, 1, 1));

        assertEquals(0, lines.size());
    }
}
