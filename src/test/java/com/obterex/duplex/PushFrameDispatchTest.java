/*
 * Writes a push as the gate would, as a type 1 call frame, then runs it through
 * rtmGatedPushService.Processor with a listener built on EmptyIfaceImpl and collects the reply
 * frame. process() parses the header from the raw bytes first, then replays the whole frame
 * through a BufferTransport. The reply is queued on a FrameTransport whose seqId is set to the
 * push's. The tests cover a push with scalar arguments, map and list arguments, and an unknown
 * method name, which is answered with a type 3 frame.
 */
package com.obterex.duplex;

import static org.junit.Assert.assertEquals;

import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.THeaderProtocol;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.transport.THeaderTransport;
import com.obterex.EmptyIfaceImpl;
import com.obterex.rtmGatedPushService;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I1: a push from the RTM gate goes through the duplex frame path as DuplexClientManager runs it:
// header parsed from the frame, the push processor hands the call to the listener, the reply is queued
// with the push's sequence id.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushFrameDispatchTest {

    /**
     * Encodes args under the given name and seqid as a type 1 frame; flushing queues it in
     * pendingFrames, and from there it is copied into a byte array.
     */
    private static byte[] frameOf(String name, int seqid, com.facebook.thrift.TBase args) throws TException {
        FrameTransport gate = new FrameTransport(1024);
        THeaderProtocol out = new THeaderProtocol(new THeaderTransport(gate));
        out.writeMessageBegin(new TMessage(name, (byte) 1, seqid));
        args.write(out);
        out.writeMessageEnd();
        out.getTransport().flush();
        ByteBuffer buf = gate.pendingFrames.poll().getBuffer();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    private static OutboundMessage process(byte[] frame, int seqid, rtmGatedPushService.Iface listener) throws TException {
        // parseHeader only reads the header; the full frame, header included, is replayed to the
        // processor below, which reads the header again itself.
        TMessage header = FrameTransport.parseHeader(frame);
        assertEquals(1, header.type);
        BufferTransport in = new BufferTransport();
        in.setBuffer(frame);
        FrameTransport replies = new FrameTransport(1024);
        // Set to the push's seqid, which the reply header is expected to carry.
        replies.seqId = seqid;
        new rtmGatedPushService.Processor(listener).process(new THeaderProtocol(new THeaderTransport(in)),
                new THeaderProtocol(new THeaderTransport(replies)), null);
        return replies.pendingFrames.poll();
    }

    @Test
    public void groupMessagePushReachesTheListenerAndIsAnswered() throws TException {
        rtmGatedPushService.push_group_msg_args args = new rtmGatedPushService.push_group_msg_args();
        args.group_id = 7;
        args.from_uid = 9;
        args.mtype = 3;
        args.content = "hello";
        args.mid = 11;
        args.timestamp = 1234;
        final Object[] got = new Object[6];
        // Both the push frame and the reply side use seqid 42.
        OutboundMessage reply = process(frameOf("push_group_msg", 42, args), 42, new EmptyIfaceImpl() {
            @Override
            public void push_group_msg(long group_id, long from_uid, byte mtype, String content, long mid, int timestamp) {
                got[0] = group_id;
                got[1] = from_uid;
                got[2] = mtype;
                got[3] = content;
                got[4] = mid;
                got[5] = timestamp;
            }
        });
        // got holds boxed values, so the expected list uses 7L, (byte) 3 and 1234 to match Long,
        // Byte and Integer under equals.
        assertEquals(Arrays.asList(7L, 9L, (byte) 3, "hello", 11L, 1234), Arrays.asList(got));
        assertEquals("push_group_msg", reply.getHeader().name);
        assertEquals("a reply", 2, reply.getHeader().type);
        assertEquals("under the push's sequence id", 42, reply.getHeader().seqid);
    }

    @Test
    public void containerArgumentsArriveWhole() throws TException {
        rtmGatedPushService.user_status_args args = new rtmGatedPushService.user_status_args();
        // A map with both a true and a false value checks that neither entry is lost on the way.
        args.onlines = new HashMap<Long, Boolean>();
        args.onlines.put(5L, true);
        args.onlines.put(6L, false);
        final Map<Long, Boolean> got = new HashMap<Long, Boolean>();
        process(frameOf("user_status", 3, args), 3, new EmptyIfaceImpl() {
            @Override
            public void user_status(Map<Long, Boolean> onlines) {
                got.putAll(onlines);
            }
        });
        assertEquals(args.onlines, got);

        rtmGatedPushService.push_msgs_args multi = new rtmGatedPushService.push_msgs_args();
        // Only to_uids and content are set; the other fields travel with their default values.
        multi.to_uids = Arrays.asList(1L, 2L, 3L);
        multi.content = "all";
        final Object[] to = new Object[2];
        process(frameOf("push_msgs", 4, multi), 4, new EmptyIfaceImpl() {
            @Override
            public void push_msgs(List<Long> to_uids, long from_uid, byte mtype, String content, long mid, int timestamp) {
                to[0] = to_uids;
                to[1] = content;
            }
        });
        assertEquals(Arrays.asList(1L, 2L, 3L), to[0]);
        assertEquals("all", to[1]);
    }

    @Test
    public void unknownPushIsAnsweredWithAnException() throws TException {
        rtmGatedPushService.bye_args args = new rtmGatedPushService.bye_args();
        // A name the processor has no handler for; bye_args, with no fields set, only supplies the
        // encoding.
        OutboundMessage reply = process(frameOf("no_such_push", 8, args), 8, new EmptyIfaceImpl());
        // Type 3 marks an exception reply, still sent under the push's seqid 8.
        assertEquals("an application exception", 3, reply.getHeader().type);
        assertEquals(8, reply.getHeader().seqid);
    }
}
