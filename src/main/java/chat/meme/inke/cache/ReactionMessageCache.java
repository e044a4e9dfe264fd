/*
 * Buffers chat messages and delivers them in whole batches to a weakly held consumer.
 * enqueueMessage skips nulls and feeds addMessage through the base queue. drainMessages swaps the
 * pending list into the ready slot for the consumer thread. dispatchMessages masks the text of
 * some messages, passes the whole batch on and then empties it, so each batch reaches the consumer
 * at most once.
 */
package chat.meme.inke.cache;

import app.log.Logger2;

import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.utils.LoginSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReactionMessageCache extends MessageQueueCache<ChatMessage2, List<ChatMessage2>> {

    public interface MessageConsumer {
        void processMessages(List<ChatMessage2> messages);
    }

    private static final int TIMEOUT_MS = 2000;

    private static final int BUFFER_LIMIT = 500;

    /**
     * New messages are dropped while more than 200 are pending, so the list peaks at 201 entries
     * plus one possible inserted message.
     */
    public static final int QUEUE_LIMIT = 200;

    private List<ChatMessage2> pendingMessages = new ArrayList<>();

    private List<ChatMessage2> readyMessages = new ArrayList<>();

    private WeakReference<MessageConsumer> consumerRef;

    /**
     * Makes sure the extra type 100001 message is inserted only once per cache instance.
     */
    private boolean welcomeAdded;

    @Override
    public List<ChatMessage2> poll() {
        return drainMessages();
    }

    @Override
    public void add(ChatMessage2 message) {
        addMessage(message);
    }

    @Override
    public void consume(List<ChatMessage2> messages) {
        dispatchMessages(messages);
    }

    public ReactionMessageCache(MessageConsumer consumer) {
        consumerRef = new WeakReference<>(consumer);
        welcomeAdded = false;
    }

    public void enqueueMessage(ChatMessage2 message) {
        if (message == null) {
            return;
        }
        enqueue(message);
    }

    public void dispatchMessages(List<ChatMessage2> messages) {
        // A missing consumer stops the loop and leaves this batch undelivered.
        MessageConsumer consumer = consumerRef == null ? null : consumerRef.get();
        if (consumer == null) {
            stop();
            return;
        }


        try {
            long myUid = LoginSession.getUid();
            if (messages != null && !messages.isEmpty()) {
                for (ChatMessage2 msg : messages) {
                    // Only type 61 messages from other users are masked; messages from the current
                    // user's own uid pass unchanged.
                    if (msg.fromUid != myUid && msg.getType() == 61) {
                        msg.chatContent = SensitiveWordManager.getInstance().maskSensitive(msg.chatContent);
                    }
                }

            }
        } catch (Exception e) {
            // A masking error is logged and the batch is still delivered.
            Logger2.e(e);
        }
        consumer.processMessages(messages);

        // This list is emptied after processMessages, so a consumer that keeps it must copy it.
        messages.clear();
    }

    public void addMessage(ChatMessage2 message) {
        if (pendingMessages.size() > QUEUE_LIMIT) {
            return;
        }
        pendingMessages.add(message);
        // The first type 63 message is followed directly by a new type 100001 message, and no
        // content is set on it here.
        if (!welcomeAdded && message.getType() == 63) {
            ChatMessage2 msg = new ChatMessage2(null);
            msg.setType(100001);
            pendingMessages.add(msg);
            welcomeAdded = true;
        }
    }

    public List<ChatMessage2> drainMessages() {

        if (pendingMessages.size() > 0) {
            List<ChatMessage2> tmp = readyMessages;
            readyMessages = pendingMessages;
            pendingMessages = tmp;
        }

        return readyMessages.isEmpty() ? null : readyMessages;
    }

    /**
     * Empties both lists without stopping the consumer thread.
     */
    public void clearQueues() {
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            pendingMessages.clear();
        }

        if (readyMessages != null && !readyMessages.isEmpty()) {
            readyMessages.clear();
        }

    }

    @Override
    public int getTimeout() {
        return TIMEOUT_MS;
    }
}
