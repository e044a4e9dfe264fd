/*
 * Passes every gateway push event first to the inherited EmptyIfaceImpl handler and then, if one
 * is set, to a single delegate. Each override follows the same order: super, null check, then the
 * same arguments passed unchanged to the delegate. With no delegate, events stop at the
 * superclass. If the super call throws TException, the delegate is not called for that event. The
 * delegate can be swapped or cleared with setDelegate at any time between events.
 */
package chat.meme.inke.rtm;

import com.facebook.thrift.TException;
import com.obterex.EmptyIfaceImpl;
import com.obterex.rtmGatedPushService;

import java.util.List;
import java.util.Map;

/**
 * Class which allows for a listener that forwards events.
 */
public class ForwardingPushListener extends EmptyIfaceImpl {
    /**
     * Single forwarding target. It is null until setDelegate is called, and every forward is
     * skipped while it is null.
     */
    private rtmGatedPushService.Iface delegate;

    /**
     * Replaces any previous delegate. Passing null stops forwarding, and later events reach only
     * the superclass.
     */
    public void setDelegate(rtmGatedPushService.Iface delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bye() throws TException {
        // Super runs before the delegate, so any bookkeeping in the base class has happened by the
        // time the delegate sees bye.
        super.bye();
        if (delegate != null) {
            delegate.bye();
        }
    }

    @Override
    public void kickout() throws TException {
        // Kickout is forwarded like every other event here, in the same super-then-delegate order.
        super.kickout();
        if (delegate != null) {
            delegate.kickout();
        }
    }

    @Override
    public void push_note(byte mtype, long from_uid, String content, int timestamp) throws TException {
        super.push_note(mtype, from_uid, content, timestamp);
        if (delegate != null) {
            delegate.push_note(mtype, from_uid, content, timestamp);
        }
    }

    @Override
    public void push_notes(List<Long> to_uids, byte mtype, long from_uid, String content, int timestamp) throws TException {
        // The uid list is passed on as the same reference, so the delegate sees the caller's list,
        // not a copy.
        super.push_notes(to_uids, mtype, from_uid, content, timestamp);
        if (delegate != null) {
            delegate.push_notes(to_uids, mtype, from_uid, content, timestamp);
        }
    }

    @Override
    public void push_group_note(byte mtype, long group_id, long from_uid, String content, int timestamp) throws TException {
        super.push_group_note(mtype, group_id, from_uid, content, timestamp);
        if (delegate != null) {
            delegate.push_group_note(mtype, group_id, from_uid, content, timestamp);
        }
    }

    @Override
    public void push_msg(long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        // Every argument, including mid and timestamp, reaches the delegate unchanged. No
        // filtering by mtype happens at this layer.
        super.push_msg(from_uid, mtype, content, mid, timestamp);
        if (delegate != null) {
            delegate.push_msg(from_uid, mtype, content, mid, timestamp);
        }
    }

    @Override
    public void push_msgs(List<Long> to_uids, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        super.push_msgs(to_uids, from_uid, mtype, content, mid, timestamp);
        if (delegate != null) {
            delegate.push_msgs(to_uids, from_uid, mtype, content, mid, timestamp);
        }
    }

    @Override
    public void push_group_msg(long group_id, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException {
        super.push_group_msg(group_id, from_uid, mtype, content, mid, timestamp);
        if (delegate != null) {
            delegate.push_group_msg(group_id, from_uid, mtype, content, mid, timestamp);
        }
    }

    @Override
    public void user_status(Map<Long, Boolean> uids) throws TException {
        // The status map goes to the delegate as the same object, so changes made by either side
        // are visible to the other.
        super.user_status(uids);
        if (delegate != null) {
            delegate.user_status(uids);
        }
    }

    @Override
    public void msg_receipt(long from_uid, long mid, byte mtype) throws TException {
        super.msg_receipt(from_uid, mid, mtype);
        if (delegate != null) {
            delegate.msg_receipt(from_uid, mid, mtype);
        }
    }

    @Override
    public void push_broadcast_msg(long from_uid, byte mtype, String content, long mid, int type_id) throws TException {
        // type_id is passed through without interpretation, the same as in push_broadcast_note
        // below.
        super.push_broadcast_msg(from_uid, mtype, content, mid, type_id);
        if (delegate != null) {
            delegate.push_broadcast_msg(from_uid, mtype, content, mid, type_id);
        }
    }

    @Override
    public void push_broadcast_note(long from_uid, byte mtype, String content, int type_id) throws TException {
        super.push_broadcast_note(from_uid, mtype, content, type_id);
        if (delegate != null) {
            delegate.push_broadcast_note(from_uid, mtype, content, type_id);
        }
    }
}
