/*
 * Calls send_group_msg through an AsyncClient2 built on a DuplexClientManager whose message queue
 * collects outgoing frames. The queued frame is then decoded as the gate would decode it, and
 * replies are fed back through a BufferTransport. replyFrame writes each reply as message type 2
 * under the call's seqid, once with a success value of 5 and once with an rtmGatedException. The
 * last test checks that the RTMClient singleton refuses to send after close.
 */
package com.obterex.duplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.THeaderProtocol;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.transport.THeaderTransport;
import com.obterex.AsyncClient2;
import com.obterex.EmptyIfaceImpl;
import com.obterex.RTMClient;
import com.obterex.rtmGatedException;
import com.obterex.rtmGatedService;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I1: a request to the RTM gate is queued as a call frame with its callback registered under the
// call's id, and the gate's reply (result or rtmGatedException) is read back for it.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GatedCallTest {

    /**
     * Copies the bytes from the frame buffer's position to its limit.
     */
    private static byte[] bytes(OutboundMessage frame) {
        ByteBuffer buf = frame.getBuffer();
        byte[] b = new byte[buf.remaining()];
        buf.get(b);
        return b;
    }

    /**
     * Writes a result as the gate would, as message type 2 under the given seqid, and flushes so
     * that the frame is queued in pendingFrames before it is taken.
     */
    private static byte[] replyFrame(int seqid, TBase result) throws TException {
        FrameTransport gate = new FrameTransport(256);
        THeaderProtocol out = new THeaderProtocol(new THeaderTransport(gate));
        out.writeMessageBegin(new TMessage("send_group_msg", (byte) 2, seqid));
        result.write(out);
        out.writeMessageEnd();
        out.getTransport().flush();
        return bytes(gate.pendingFrames.poll());
    }

    @Test
    public void groupMessageCallAndItsReply() throws TException, IOException, rtmGatedException {
        // The manager's message queue becomes the client's output transport below, so calls end up
        // as frames in it, and their callbacks land in its pending-callback map.
        DuplexClientManager manager = new DuplexClientManager("gate.example:1", 1, 2L, "token", new EmptyIfaceImpl(), null);
        BufferTransport replies = new BufferTransport();
        AsyncClient2 client = new AsyncClient2.AsyncClientFactory(manager,
                new THeaderProtocol(new THeaderTransport(replies)),
                new THeaderProtocol(new THeaderTransport(manager.getMessageQueue()))).createDuplexClient();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError() {
            }
        };

        client.sendSendGroupMsg(77L, 1001L, (byte) 2, "hi all", callback);

        // The call queues one frame whose header gives the method name, type 1 for a call, and the
        // seqid used as the callback key.
        OutboundMessage call = manager.getMessageQueue().pendingFrames.poll();
        assertEquals("send_group_msg", call.getHeader().name);
        assertEquals("a call", 1, call.getHeader().type);
        int seqid = call.getHeader().seqid;
        // The callback map is keyed by long, so the seqid is widened before the lookup.
        assertSame("the callback waits under the call's id", callback, manager.getPendingCallbacks().get((long) seqid));

        BufferTransport gateIn = new BufferTransport();
        // Reads the call frame back as the gate would: the header first, then the arguments
        // struct.
        gateIn.setBuffer(bytes(call));
        THeaderProtocol gateProt = new THeaderProtocol(new THeaderTransport(gateIn));
        gateProt.readMessageBegin();
        rtmGatedService.send_group_msg_args args = new rtmGatedService.send_group_msg_args();
        args.read(gateProt);
        assertEquals(77L, args.gid);
        assertEquals(1001L, args.mid);
        assertEquals(2, args.mtype);
        assertEquals("hi all", args.msg);

        rtmGatedService.send_group_msg_result ok = new rtmGatedService.send_group_msg_result();
        ok.success = 5;
        // setSuccessIsSet marks the primitive success value as present; an int field cannot show
        // that by itself.
        ok.setSuccessIsSet(true);
        replies.setBuffer(replyFrame(seqid, ok));
        assertEquals(5, client.receiveSendGroupMsg());

        rtmGatedService.send_group_msg_result refused = new rtmGatedService.send_group_msg_result();
        refused.ex = new rtmGatedException(403, "muted");
        // Same seqid, now carrying only ex; receiveSendGroupMsg throws it instead of returning a
        // value.
        replies.setBuffer(replyFrame(seqid, refused));
        try {
            client.receiveSendGroupMsg();
            fail("the gate's exception must reach the caller");
        } catch (rtmGatedException e) {
            assertEquals(403, e.code);
            assertEquals("muted", e.reason);
        }
    }

    @Test
    public void requestsNeedAConnection() throws RTMClient.RTMException {
        // close() comes first so that the singleton is not connected, whatever earlier tests did
        // with it.
        RTMClient.getInstance().close();
        try {
            RTMClient.getInstance().sendGroupMessage(1L, RTMClient.IdGenerator.get(), (byte) 1, "x", null);
            fail();
        } catch (RTMClient.RTMException e) {
            assertEquals("RTM not connected", e.getMessage());
        }
    }
}
