/*
 * Keeps the current sticker labels of a live room, keyed by index, and broadcasts them as
 * "label_message" events over RTM. sendLabel adds or replaces one label and sends the whole
 * current set, while sendLabels and flush resend the set as it stands. Every send goes through
 * sendRtm, which turns the event into JSON, flattens line breaks and hands it to RtmHandler.
 */
package chat.meme.inke.beauty.sticker;

import android.text.TextUtils;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.LabelItem;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.utils.JsonUtils;

import com.obterex.RTMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LabelMessageManager {
    private static LabelMessageManager instance;

    private boolean enabled = true;

    /**
     * messages is what gets sent. savedMessages is a copy kept so labels can be restored after
     * setEnabled(false). It is refreshed by addMessage and when a label is removed.
     */
    private Map<Integer, LabelItem> messages = new ConcurrentHashMap<>();
    private Map<Integer, LabelItem> savedMessages = new ConcurrentHashMap<>();

    //----------- single ----------
    private LabelMessageManager() {

    }

    /**
     * The instance is built on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static LabelMessageManager getInstance() {
        if (instance == null) {
            synchronized (LabelMessageManager.class) {
                if (instance == null) {
                    instance = new LabelMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Disabling empties the live set but keeps the saved copy. Enabling again puts back the saved
     * labels.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            messages.clear();
            messages.putAll(savedMessages);
        } else {
            messages.clear();
        }
    }

    public void flush(long liveId) {
        sendLabels(liveId, false);
    }

    /**
     * With isSusbrice true the set is sent even when it is empty or sending is disabled, so an
     * empty list can go out; otherwise those cases send nothing.
     */
    public synchronized void sendLabels(long liveId, boolean isSusbrice) {
        if(messages == null || messages.isEmpty() || !enabled) {
            if (!isSusbrice) {
                return;
            }
        }
        List<LabelItem> message = new ArrayList<>(messages.values());
        RtmEventMessage event = RtmEventMessage.create("label_message", message);
        sendRtm(event, liveId, (byte) 106);
    }
    public synchronized void sendLabel(long liveId, float offsetX, float offsetY, boolean remove, String data, int type, int index) {

        // Nothing is stored or sent while the uid is 0 or the manager is disabled.
        if (PersonalInfoHandler.getInstance().getUid() != 0 && enabled) {
            List<LabelItem> message = addMessage(offsetX, offsetY, remove, data, type, index);


            RtmEventMessage event = RtmEventMessage.create("label_message", message);
            sendRtm(event, liveId, (byte) 106);
            // A removal is stored and sent first, so the outgoing list carries the item with
            // remove set; it is then dropped from both maps so that enabling again does not
            // restore it.
            if(remove) {
                messages.remove(index);
                savedMessages.remove(index);
            }
        }
    }


    /**
     * Any entry at the same index is replaced and the saved copy is resynced to the live map. The
     * returned snapshot holds every label, not just the new one.
     */
    private List<LabelItem> addMessage(float offsetX, float offsetY, boolean remove, String data, int type, int index) {
        LabelItem labelItem = new LabelItem(type, offsetX, offsetY, remove, data, index);

        if (messages.keySet().contains(index)) {
            messages.remove(labelItem.index);
        }
        messages.put(labelItem.index, labelItem);

        savedMessages.clear();
        savedMessages.putAll(messages);

        return new ArrayList<>(messages.values());
    }
    private void sendRtm(RtmEventMessage message, long liveId, byte type) {
        String json = JsonUtils.toJson(message);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        String msg = stripNewlines(json);

        RTMClient rtmClient = RTMClient.getInstance();
        RtmHandler.sendMessage(liveId, RTMClient.IdGenerator.get(), type, msg,
                new BroadcastGroupCallback(rtmClient.getGatedClient()));
    }


    private String stripNewlines(String msg) {
        if(msg == null){
            return "";
        } else {
            // Each run of carriage returns and line feeds becomes one space, e.g. a\r\nb gives "a
            // b".
            return msg.replaceAll("(\\r|\\n)+"," ");
        }
    }

    public void release() {
        if(messages != null) {
            messages.clear();
        }
        if(savedMessages != null) {
            savedMessages.clear();
        }
        // Dropping the singleton means the next getInstance call builds a fresh manager with
        // enabled set to true.
        instance = null;
    }
}
