/*
 * Single shared manager that receives pushed messages, passes direct and group messages to a
 * TextRTMProcessor, and keeps a capped list of chat messages for one change listener. The
 * processor calls back through the Operator methods to enqueue messages, read room state from the
 * room listener and report kick-outs. Enqueued messages may be masked, are then appended, and a
 * change notice is posted to a Handler. The Handler delivers change and kick-out notices on the
 * thread whose Looper it was built with, and it holds the manager only weakly.
 */
package chat.meme.inke.rtm;

import android.os.Handler;
import android.os.Message;

import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.utils.LoginSession;

import com.facebook.thrift.TException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextRTMManager extends ForwardingPushListener implements TextRTMProcessor.Operator {

    /**
     * When the list reaches 200 entries, the oldest 40 (200 / 5) are removed before the next
     * append, so the list peaks at 200 and drops to 161 after a trim.
     */
    private static final int MAX_MESSAGES = 200;
    private static final int TRIM_COUNT = MAX_MESSAGES / 5;

    private static TextRTMManager instance;

    private final TextRTMProcessor processor;
    /**
     * Copy-on-write, so code that got this list from getMessages or the change callback can
     * iterate it while appends happen; each write copies the backing array.
     */
    private final CopyOnWriteArrayList<ChatMessage2> messages = new CopyOnWriteArrayList<ChatMessage2>();

    private TextRtmChangedListener changedListener;
    private LiveRoomListener liveRoomListener;
    private ArrayList<KickoutListener> kickoutListeners;

    private MessageHandler handler;

    private TextRTMManager() {
        processor = new TextRTMProcessor(this);
        handler = new MessageHandler(this);
    }

    /**
     * Creates the instance lazily on the first call; the calling thread needs a Looper, because
     * the constructor builds an Android Handler.
     */
    public static TextRTMManager getInstance() {
        if (instance == null) {
            instance = new TextRTMManager();
        }
        return instance;
    }

    public void clearMessages() {
        messages.clear();
    }

    public void setTextRtmChangedListener(TextRtmChangedListener listener) {
        this.changedListener = listener;
    }

    public void setLiveRoomListener(LiveRoomListener listener) {
        this.liveRoomListener = listener;
    }

    public void addKickoutListener(KickoutListener listener) {
        if (kickoutListeners == null) {
            kickoutListeners = new ArrayList<KickoutListener>();
        }
        kickoutListeners.add(listener);
    }

    public void removeKickoutListener(KickoutListener listener) {
        if (kickoutListeners != null) {
            kickoutListeners.remove(listener);
        }
    }

    /**
     * Drops all queued change and kick-out notices, then clears the messages and the change
     * listener; the room and kick-out listeners stay set, and the instance remains usable.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearMessages();
        changedListener = null;
    }

    public interface TextRtmChangedListener {
        void onMessageChanged(List<ChatMessage2> messages, int index, int count);
    }

    public interface LiveRoomListener {

        int getRoomType();

        boolean hasGreatGiftShowing();

        boolean isShareAwardEnable();
    }

    public List<ChatMessage2> getMessages() {
        return messages;
    }

    @Override
    public void push_msg(long seq, byte fromUid, String content, long timestamp, int msgPushSource) throws TException {
        super.push_msg(seq, fromUid, content, timestamp, msgPushSource);
        if (processor != null) {
            processor.handleSelfLevelChange(fromUid, content);
        }
    }

    @Override
    public void push_group_msg(long msgType, long seq, byte fromUid, String content, long groupId, int msgPushSource) throws TException {
        super.push_group_msg(msgType, seq, fromUid, content, groupId, msgPushSource);
        if (processor != null) {
            processor.dispatchMessage(msgType, fromUid, content);
        }
    }

    @Override
    public void enqueueMessage(ChatMessage2 message, boolean needCheck) {
        if (needCheck) {
            decodeContent(message);
        }
        appendMessage(message);
    }

    @Override
    public void enqueueMessage(ChatMessage2 message) {
        enqueueMessage(message, false);
    }

    @Override
    public int getRoomType() {
        if (liveRoomListener != null) {
            return liveRoomListener.getRoomType();
        }
        // Returns -1 when no room listener is set.
        return -1;
    }

    @Override
    public void onKickMeOut() {
        // Posted to the handler instead of called directly, so kick-out listeners run on the
        // handler's thread and not on the calling thread.
        handler.sendEmptyMessage(MessageHandler.MSG_KICKED_OUT);
    }

    private void notifyKickedOut() {
        if (kickoutListeners != null) {
            for (KickoutListener l : kickoutListeners) {
                l.onKickMeOut();
            }
        }
    }

    public interface KickoutListener {
        void onKickMeOut();
    }

    @Override
    public boolean hasGreatGiftShowing() {
        // Returns false when no room listener is set; the share-award check below works the same
        // way.
        return liveRoomListener != null && liveRoomListener.hasGreatGiftShowing();
    }

    @Override
    public boolean isShareAwardEnable() {
        return liveRoomListener != null && liveRoomListener.isShareAwardEnable();
    }


    private void appendMessage(ChatMessage2 message) {
        try {
            if (messages.size() >= MAX_MESSAGES) {
                // Clearing a subList range of a CopyOnWriteArrayList removes all 40 entries in one
                // copy; if it fails, the exception is printed and the append still happens.
                messages.subList(0, TRIM_COUNT).clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        messages.add(message);
        // Reports one new item at the last index; the listener later receives the live list, which
        // may have changed by the time the notice is delivered.
        postMessageChanged(messages.size() - 1, 1);
    }

    private void decodeContent(ChatMessage2 msg) {
        try {
            // Only messages of type RTM_TYPE_61 from other users are masked; the user's own
            // messages and all other types are left as they are, and any exception leaves the
            // content unchanged.
            if (msg.fromUid != LoginSession.getUid()) {
                if (msg.getType() == RTMMessageType.RTM_TYPE_61) {
                    msg.chatContent = SensitiveWordManager.getInstance().maskSensitive(msg.chatContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postMessageChanged(int index, int count) {
        // Creates the handler again if it is null; a new one binds to the Looper of the current
        // thread.
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        // arg1 carries the index and arg2 the count, which handleMessage passes to
        // dispatchMessageChanged.
        Message msg = handler.obtainMessage(MessageHandler.MSG_MESSAGE_CHANGED);
        msg.arg1 = index;
        msg.arg2 = count;
        handler.sendMessage(msg);
    }

    private void dispatchMessageChanged(int index, int count) {
        if (changedListener != null) {
            changedListener.onMessageChanged(messages, index, count);
        }
    }

    private static class MessageHandler extends Handler {

        private static final int MSG_MESSAGE_CHANGED = 1;
        private static final int MSG_KICKED_OUT = 2;

        /**
         * Held weakly so queued notices do not keep the manager reachable; if the reference has
         * been cleared, the notice is dropped.
         */
        private final WeakReference<TextRTMManager> managerRef;

        private MessageHandler(TextRTMManager manager) {
            managerRef = new WeakReference<TextRTMManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MESSAGE_CHANGED:
                    try {
                        TextRTMManager m = managerRef.get();
                        if (m != null) {
                            m.dispatchMessageChanged(msg.arg1, msg.arg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unlike the change case, exceptions thrown by kick-out listeners are not caught
                // here.
                case MSG_KICKED_OUT:
                    TextRTMManager manager = managerRef.get();
                    if (manager != null) {
                        manager.notifyKickedOut();
                    }
                    break;
            }
        }
    }
}
