// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.async;

import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.TProtocolFactory;
import com.facebook.thrift.transport.TNonblockingSocket;
import com.facebook.thrift.transport.TNonblockingTransport;

/** The base of a generated asynchronous client: one call at a time on one transport. */
public abstract class TAsyncClient {

    protected final TProtocolFactory ___protocolFactory;
    protected final TNonblockingTransport ___transport;
    protected final TAsyncClientManager ___manager;
    protected TAsyncMethodCall ___currentMethod;
    private Exception ___error;
    private org.apache.thrift.async.TAsyncClient apacheClient;

    public TAsyncClient(TProtocolFactory protocolFactory, TAsyncClientManager manager, TNonblockingTransport transport) {
        ___protocolFactory = protocolFactory;
        ___manager = manager;
        ___transport = transport;
    }

    public TProtocolFactory getProtocolFactory() {
        return ___protocolFactory;
    }

    public Exception getError() {
        return ___error;
    }

    /** Throws when a call is still running or an earlier call failed. */
    protected void checkReady() {
        if (___currentMethod != null) {
            throw new IllegalStateException("Client is currently executing another method: "
                    + ___currentMethod.getClass().getName());
        }
        if (___error != null) {
            throw new IllegalStateException("Client has an error!", ___error);
        }
    }

    protected void onComplete() {
        ___currentMethod = null;
    }

    protected void onError(Exception exception) {
        ___transport.close();
        ___currentMethod = null;
        ___error = exception;
    }

    /** The Apache Thrift client over the same socket and manager, which carries the calls. */
    synchronized org.apache.thrift.async.TAsyncClient apacheClient() throws TException {
        if (apacheClient == null) {
            if (!(___transport instanceof TNonblockingSocket)) {
                throw new TException("Asynchronous calls need a TNonblockingSocket");
            }
            apacheClient = new org.apache.thrift.async.TAsyncClient(
                    new org.apache.thrift.protocol.TBinaryProtocol.Factory(), ___manager.manager,
                    ((TNonblockingSocket) ___transport).getApacheSocket()) {
            };
        }
        return apacheClient;
    }
}
