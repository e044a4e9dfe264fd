/*
 * Runs one which call through DispatchService.Client and DispatchService.Processor over two
 * in-memory buffers, one per direction, with no socket involved. ask() sends the request, lets the
 * processor read and answer it, and checks that the service saw all three arguments before reading
 * the reply. A service answer of null reaches the client as a TApplicationException of type
 * MISSING_RESULT.
 */
package com.obterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.facebook.thrift.TApplicationException;
import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.THeaderProtocol;
import com.facebook.thrift.transport.THeaderTransport;
import com.facebook.thrift.transport.TMemoryBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I1: the dispatch lookup "which" goes from DispatchService.Client through the processor to the
// service and back, and a service that answers nothing surfaces as MISSING_RESULT.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispatchWhichTest {

    private static String ask(final String answer) throws TException {
        // The client writes into toServer and reads from toClient; the processor gets the same
        // buffers the other way round, so each side reads what the other wrote.
        TMemoryBuffer toServer = new TMemoryBuffer(256);
        TMemoryBuffer toClient = new TMemoryBuffer(256);
        DispatchService.Client client = new DispatchService.Client(new THeaderProtocol(new THeaderTransport(toClient)),
                new THeaderProtocol(new THeaderTransport(toServer)));
        final String[] asked = new String[3];
        DispatchService.Processor processor = new DispatchService.Processor(new DispatchService.Iface() {
            @Override
            public String which(String what, String proto, String version) {
                asked[0] = what;
                asked[1] = proto;
                asked[2] = version;
                return answer;
            }
        });
        // The steps must run in this order: the request has to be in toServer before process reads
        // it, and recvWhich can only read once the reply is in toClient.
        client.sendWhich("rtmGated", "thrift", "1.0");
        processor.process(new THeaderProtocol(new THeaderTransport(toServer)),
                new THeaderProtocol(new THeaderTransport(toClient)), null);
        assertEquals("rtmGated", asked[0]);
        assertEquals("thrift", asked[1]);
        assertEquals("1.0", asked[2]);
        return client.recvWhich();
    }

    @Test
    public void whichReturnsTheGateAddress() throws TException {
        assertEquals("gate.example:13000", ask("gate.example:13000"));
    }

    @Test
    public void aNullAnswerIsAMissingResult() throws TException {
        try {
            // A null answer leaves the result's success value unset, which recvWhich turns into
            // MISSING_RESULT.
            ask(null);
            fail("a null answer must not read as a result");
        } catch (TApplicationException e) {
            assertEquals(TApplicationException.MISSING_RESULT, e.getType());
        }
    }
}
