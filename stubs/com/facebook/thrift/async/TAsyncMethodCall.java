// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.async;

import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolFactory;
import com.facebook.thrift.transport.TNonblockingSocket;
import com.facebook.thrift.transport.TNonblockingTransport;
import com.facebook.thrift.transport.TTransport;
import com.facebook.thrift.transport.TTransportException;

import java.nio.ByteBuffer;

/**
 * One asynchronous call of a generated client. Apache Thrift's TAsyncMethodCall carries it: the
 * arguments that {@link #write_args} writes with the client's protocol factory go out as one frame,
 * and the reply frame is kept for {@link #getFrameBuffer()}.
 */
public abstract class TAsyncMethodCall<T extends TAsyncMethodCall> {

    /** The steps of a call, as Apache Thrift's TAsyncMethodCall goes through them. */
    public enum State {
        CONNECTING,
        WRITING_REQUEST_SIZE,
        WRITING_REQUEST_BODY,
        READING_RESPONSE_SIZE,
        READING_RESPONSE_BODY,
        RESPONSE_READ,
        ERROR
    }

    protected final TNonblockingTransport transport;
    protected final TAsyncClient client;
    private final TProtocolFactory protocolFactory;
    private final AsyncMethodCallback<T> callback;
    final Call call;

    protected TAsyncMethodCall(TAsyncClient client, TProtocolFactory protocolFactory,
            TNonblockingTransport transport, AsyncMethodCallback<T> callback, boolean isOneway) throws TException {
        this.transport = transport;
        this.client = client;
        this.protocolFactory = protocolFactory;
        this.callback = callback;
        if (!(transport instanceof TNonblockingSocket)) {
            throw new TException("Asynchronous calls need a TNonblockingSocket");
        }
        call = new Call(client.apacheClient(), ((TNonblockingSocket) transport).getApacheSocket(), isOneway);
    }

    public TAsyncClient getClient() {
        return client;
    }

    protected abstract void write_args(TProtocol protocol) throws TException;

    protected State getState() {
        return State.valueOf(call.state().name());
    }

    /** The reply frame (without its length), once the call is in RESPONSE_READ. */
    protected ByteBuffer getFrameBuffer() {
        return call.frameBuffer();
    }

    /** The Apache Thrift call that carries this one. */
    final class Call extends org.apache.thrift.async.TAsyncMethodCall<Object> {

        Call(org.apache.thrift.async.TAsyncClient apacheClient,
                org.apache.thrift.transport.TNonblockingTransport apacheTransport, boolean isOneway) {
            super(apacheClient, apacheClient.getProtocolFactory(), apacheTransport,
                    new org.apache.thrift.async.AsyncMethodCallback<Object>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onComplete(Object response) {
                            TAsyncMethodCall.this.client.onComplete();
                            if (callback != null) {
                                callback.onComplete((T) TAsyncMethodCall.this);
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            TAsyncMethodCall.this.client.onError(exception);
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        }
                    }, isOneway);
        }

        /** Writes the arguments with the client's own protocol into Apache Thrift's request buffer. */
        @Override
        protected void write_args(final org.apache.thrift.protocol.TProtocol apacheProtocol)
                throws org.apache.thrift.TException {
            final org.apache.thrift.transport.TTransport buffer = apacheProtocol.getTransport();
            TTransport out = new TTransport() {
                @Override
                public boolean isOpen() {
                    return true;
                }

                @Override
                public void open() {
                }

                @Override
                public void close() {
                }

                @Override
                public int read(byte[] buf, int off, int len) {
                    throw new UnsupportedOperationException("write only");
                }

                @Override
                public void write(byte[] buf, int off, int len) throws TTransportException {
                    try {
                        buffer.write(buf, off, len);
                    } catch (org.apache.thrift.transport.TTransportException e) {
                        throw new TTransportException(e.getMessage(), e);
                    }
                }
            };
            try {
                TProtocol protocol = protocolFactory.getProtocol(out);
                TAsyncMethodCall.this.write_args(protocol);
                protocol.getTransport().flush();
            } catch (TException e) {
                throw new org.apache.thrift.TException(e);
            }
        }

        @Override
        protected Object getResult() {
            return TAsyncMethodCall.this;
        }

        State state() {
            return State.valueOf(getState().name());
        }

        ByteBuffer frameBuffer() {
            return getFrameBuffer();
        }
    }
}
