/*
 * Fans out every push event from the RTM gateway to a list of registered listeners and, for
 * message events (not notes), writes a receive report. Listeners sit in a copy-on-write list, so
 * each dispatch loop runs over a snapshot and a listener can unregister itself inside a callback
 * without a ConcurrentModificationException. push_msg, push_msgs, push_group_msg and
 * push_broadcast_msg call reportMessageReceived after all listeners return. That method checks the
 * message against the current stream and a fixed set of types, then records an rtm.recv event.
 * kickout is accepted and passed to no one.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogAgent;

import com.facebook.thrift.TException;
import com.obterex.EmptyIfaceImpl;
import com.obterex.rtmGatedPushService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

public class PushDispatcher extends EmptyIfaceImpl {

    private List<EmptyIfaceImpl> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so the contains check and the add act as one step. Registering the same
     * listener twice only logs and keeps a single entry, so it gets each event once.
     */
    public synchronized void registerListener(EmptyIfaceImpl listener) {
        if (!listeners.contains(listener)) {
            Timber.d("RTM registerListener: %s", listener.toString());
            listeners.add(listener);
        } else {
            Timber.d("RTM dup registerListener: %s", listener.toString());
        }
    }

    /**
     * Removing a listener that is not registered changes nothing apart from the log line.
     */
    public synchronized void removeListener(EmptyIfaceImpl listener) {
        Timber.d("RTM removeListener: %s", listener.toString());
        listeners.remove(listener);
    }

    @Override
    public void bye() throws TException {
        // Records a trace named RTM_ACT::bye that starts and finishes at once, before any listener
        // runs.
        RumMonitor.startTrace("RTM_ACT::bye", 0).finish(0);
        for (EmptyIfaceImpl listener : listeners) {
            listener.bye();
        }
    }

    @Override
    public void msg_receipt(long from_uid, long mid, byte mtype) throws TException {
        for (EmptyIfaceImpl listener : listeners) {
            listener.msg_receipt(from_uid, mid, mtype);
        }
    }

    @Override
    public void push_broadcast_msg(long from_uid, byte mtype, String content, long mid, int type_id) throws TException {
        // If a listener throws TException, the loop stops, later listeners miss the event and the
        // report below is not written.
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_broadcast_msg(from_uid, mtype, content, mid, type_id);
        }
        // Broadcasts have no group, so -1 is passed, which reportMessageReceived treats as
        // matching any stream.
        reportMessageReceived(mtype, from_uid, mid, -1, content);
    }

    @Override
    public void push_broadcast_note(long from_uid, byte mtype, String content, int type_id) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_broadcast_note(from_uid, mtype, content, type_id);
        }
    }

    @Override
    public void push_group_msg(long group_id, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_group_msg(group_id, from_uid, mtype, content, mid, timestamp);
        }
        // Here the real group id is passed, so the report marks a failure when the message belongs
        // to a different live than the current stream.
        reportMessageReceived(mtype, from_uid, mid, group_id, content);
    }

    @Override
    public void push_group_note(byte mtype, long group_id, long from_uid, String content, int timestamp) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_group_note(mtype, group_id, from_uid, content, timestamp);
        }
    }

    /**
     * Empty on purpose in effect: no listener learns of a kickout through this dispatcher.
     */
    @Override
    public void kickout() throws TException {
    }

    @Override
    public void push_msg(long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        // This check runs before the fan-out, so the refresh is requested before any listener sees
        // the message.
        if (mtype == 115) {
            // this message type refreshes the personal info
            PersonalInfoHandler.getUserInfoOrFetch(true);
        }

        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_msg(from_uid, mtype, content, mid, timestamp);
        }
        reportMessageReceived(mtype, from_uid, mid, -1, content);
    }

    @Override
    public void push_msgs(List<Long> to_uids, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {

            listener.push_msgs(to_uids, from_uid, mtype, content, mid, timestamp);
        }

        reportMessageReceived(mtype, from_uid, mid, -1, content);
    }

    @Override
    public void push_note(byte mtype, long from_uid, String content, int timestamp) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_note(mtype, from_uid, content, timestamp);
        }
    }

    @Override
    public void push_notes(List<Long> to_uids, byte mtype, long from_uid, String content, int timestamp) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.push_notes(to_uids, mtype, from_uid, content, timestamp);
        }
    }

    @Override
    public void user_status(Map<Long, Boolean> onlines) throws TException {
        for (rtmGatedPushService.Iface listener : listeners) {
            listener.user_status(onlines);
        }
    }

    /**
     * Builds a status string from three checks and logs it with ids. The stream check passes when
     * group_id is 0 or less, or equals the current stream id. Content must be non-empty, and the
     * type must be in the known list. For example, group 500 against current stream 600 with
     * content "x" and mtype 101 gives "failure,msgLiveId-500-curLiveId-600". No group, empty
     * content and mtype 7 gives "failure,empty-msg,mtype-7". The message type is recorded with the
     * stream tracker in every case.
     */
    private void reportMessageReceived(byte mtype, long from_uid, long mid, long group_id, String content) {
        long currentLiveId = RtmHandler.getCurrentStreamId();
        boolean success;
        if(group_id <= 0) {
            success = true;
        } else {
            success = (group_id == currentLiveId);
        }

        boolean hasContent = !TextUtils.isEmpty(content);

        Map<String, String> detail = new HashMap<>();
        boolean isSupport = isKnownMessageType(mtype);

        if (hasContent && success && isSupport) {
            detail.put("status", "success");
        } else {
            String status = "failure";
            if (!hasContent) {
                status += ",empty-msg";
            }
            if (!success) {
                status += ",msgLiveId-";
                status += group_id;
                status += "-curLiveId-";
                status += currentLiveId;
            }
            if (!isSupport) {
                status += ",mtype-";
                status += mtype;
            }
            detail.put("status", status);
        }

        detail.put("mtype", String.valueOf(mtype));
        // Non-group messages report the current stream id in place of the -1 passed in.
        detail.put("group-id", String.valueOf(group_id > 0 ? group_id : currentLiveId));
        detail.put("from-id", String.valueOf(from_uid));
        detail.put("to-id", String.valueOf(LoginSession.getUid()));
        detail.put("mid", String.valueOf(mid));

        RtmHandler.getStreamTracker().recordMessageType(mtype);

        LogAgent.getInstance().record("rtm.recv", null, detail);
    }

    // message types that count as handled in the receive report
    private boolean isKnownMessageType(int type) {
        // The byte mtype is widened to int, so negative byte values never match. Any type outside
        // this list makes the report a failure, even though listeners still received the message.
        switch (type) {
            case 61:
            case 62:
            case 63:
            case 64:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 111:
            case 120:
                return true;

        }
        return false;
    }
}
