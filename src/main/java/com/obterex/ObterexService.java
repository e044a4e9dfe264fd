/*
 * Holds the plumbing shared by the RTM services but defines no calls of its own. The interfaces
 * are empty and the blocking client only keeps its protocols. The async client passes everything
 * to TAsyncClient, and the processor maps method names to handlers.
 */
package com.obterex;

import com.facebook.thrift.EventHandlerBase;
import com.facebook.thrift.TApplicationException;
import com.facebook.thrift.TException;
import com.facebook.thrift.TProcessor;
import com.facebook.thrift.TProcessorEventHandler;
import com.facebook.thrift.async.TAsyncClient;
import com.facebook.thrift.async.TAsyncClientManager;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolFactory;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.server.TConnectionContext;
import com.facebook.thrift.transport.TNonblockingTransport;

import java.util.HashMap;
import java.util.Map;

/**
 * Base service of the RTM services (DispatchService, rtmGatedService, rtmGatedPushService): the
 * client's protocol pair and sequence id, the async client's transport, and the processor that
 * dispatches incoming calls by name.
 */
public class ObterexService {

  public interface Iface {
  }

  public interface AsyncIface {
  }

  public static class Client extends EventHandlerBase implements Iface {
    protected TProtocol inputProtocol;
    protected TProtocol outputProtocol;
    /**
     * Sequence id for outgoing calls; this class never changes it from 0.
     */
    protected int ___seqid;

    public Client(TProtocol prot) {
      // With a single protocol, requests and replies share it.
      this(prot, prot);
    }

    public Client(TProtocol iprot, TProtocol oprot) {
      inputProtocol = iprot;
      outputProtocol = oprot;
    }

    public TProtocol getInputProtocol() {
      return inputProtocol;
    }

    public TProtocol getOutputProtocol() {
      return outputProtocol;
    }
  }

  public static class AsyncClient extends TAsyncClient implements AsyncIface {
    public AsyncClient(TProtocolFactory protocolFactory, TAsyncClientManager clientManager, TNonblockingTransport transport) {
      super(protocolFactory, clientManager, transport);
    }
  }

  public static class Processor implements TProcessor {
    /**
     * Starts empty and is protected, so subclasses register a ProcessFunction per method name.
     */
    protected final Map<String, ProcessFunction> processMap = new HashMap<String, ProcessFunction>();
    protected TProcessorEventHandler eventHandler = new TProcessorEventHandler();

    public Processor(Iface iface) {
    }

    /**
     * Runs the function registered under the call's name. An unknown name is answered with an
     * UNKNOWN_METHOD exception under the call's sequence id.
     */
    @Override
    public boolean process(TProtocol in, TProtocol out, TConnectionContext context) throws TException {
      TMessage msg = in.readMessageBegin();
      ProcessFunction fn = processMap.get(msg.name);
      if (fn == null) {
        // Type 12 is Thrift's STRUCT: the unread argument struct is skipped so the input reaches
        // the message end before the error is written.
        TProtocolUtil.skip(in, (byte) 12);
        in.readMessageEnd();
        TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
        // Type 3 is an EXCEPTION reply, and reusing msg.seqid lets the caller match the error to
        // its request.
        out.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
        x.write(out);
        out.writeMessageEnd();
        out.getTransport().flush();
        return true;
      }
      // Reading the arguments and writing any reply is left to the handler, which gets the seqid
      // to answer under.
      fn.process(msg.seqid, in, out, context);
      return true;
    }

    public interface ProcessFunction {
      void process(int seqid, TProtocol in, TProtocol out, TConnectionContext context) throws TException;
    }
  }
}
