/*
 * Collects incoming gift messages, merges repeated combo updates from the same sender, and replays
 * them to a weakly held consumer one at a time with a short gap. submitGift filters messages and
 * enqueues them, and addGift then appends to the pending list under the base class lock.
 * drainGifts swaps that list with the ready list for the consumer thread, and dispatchGifts
 * delivers the gifts and empties the list.
 */
package chat.meme.inke.cache;

import app.log.Logger2;

import chat.meme.inke.rtm.GiftMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftReactionMessageCache extends MessageQueueCache<GiftMessage, List<GiftMessage>> {


    public interface MessageConsumer {
        void processMessages(GiftMessage message);
    }

    private static final int TIMEOUT_MS = 5000;

    private static final int SLEEP_MS = 200;

    /**
     * Gifts are dropped once the pending list holds more than this, so it peaks at 101 entries.
     */
    private static final int MAX_PENDING = 100;

    /**
     * drainGifts swaps these two lists, so the producer appends to one while the consumer thread
     * iterates the other outside the lock.
     */
    private List<GiftMessage> pendingGifts = new ArrayList<>();
    private List<GiftMessage> readyGifts = new ArrayList<>();

    private WeakReference<MessageConsumer> consumerRef;

    @Override
    public List<GiftMessage> poll() {
        return drainGifts();
    }

    @Override
    public void add(GiftMessage giftMessage) {
        addGift(giftMessage);
    }

    @Override
    public void consume(List<GiftMessage> giftMessages) {
        dispatchGifts(giftMessages);
    }

    public GiftReactionMessageCache(MessageConsumer consumer) {
        consumerRef = new WeakReference<>(consumer);
    }

    public void submitGift(GiftMessage message) {
        // Gifts without an item are dropped here because addGift reads the item's combo flag.
        if (message == null || message.getGiftItem() == null) {
            return;
        }
        enqueue(message);
    }


    public void dispatchGifts(List<GiftMessage> giftMessages) {

        Logger2.d("consume message count = %d", giftMessages.size());

        MessageConsumer consumer = consumerRef.get();
        if (consumer == null) {
            stop();
            return;
        }

        for (GiftMessage greetMessage : giftMessages) {

            // Checked per gift so that release cuts a long batch short; the clear below then
            // discards the rest.
            if (stopped) {
                break;
            }
            consumer.processMessages(greetMessage);
            try {
                // With a 200 ms gap between gifts, a batch of 10 takes about two seconds.
                TimeUnit.MILLISECONDS.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Emptied so that after the next swap drainGifts sees this list as empty.
        giftMessages.clear();
    }


    public void addGift(GiftMessage message) {

        if (pendingGifts.size() > MAX_PENDING) {
            return;
        }

        // Combo updates whose number is not 1 try to merge into an earlier entry; a number of 1
        // always adds a new entry.
        if (message.getGiftItem().combo && message.getNumber() != 1L) {
            GiftMessage oldMessage = null;
            // Searches from the newest entry backwards, so only the latest pending gift with the
            // same sender and gift id is considered.
            for (int i = pendingGifts.size() - 1; i >= 0; i--) {
                GiftMessage gTmp = pendingGifts.get(i);
                if ((gTmp.getFromUid() == message.getFromUid()) && (gTmp.getGiftId() == message.getGiftId())) {
                    oldMessage = gTmp;
                    break;
                }
            }
            // Example: pending holds sender 7, gift 3, number 4. An update with number 6 raises
            // that entry to 6 and adds nothing, while an update with number 2 is appended as its
            // own entry.
            if (oldMessage != null && oldMessage.getNumber() < message.getNumber()) {
                oldMessage.setNumber(message.getNumber());
            } else {
                pendingGifts.add(message);
            }

        } else {
            pendingGifts.add(message);
        }
    }

    public List<GiftMessage> drainGifts() {
        if (pendingGifts.size() > 0) {
            List<GiftMessage> tmp = readyGifts;
            readyGifts = pendingGifts;
            pendingGifts = tmp;
        }

        // A null return tells the base loop to wait.
        return readyGifts.isEmpty() ? null : readyGifts;
    }

    @Override
    public int getTimeout() {
        return TIMEOUT_MS;
    }
}
