// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

/** A read-only transport over a byte array (Apache Thrift's TMemoryInputTransport). */
public final class TMemoryInputTransport extends TTransport {

    private final org.apache.thrift.transport.TMemoryInputTransport input;

    public TMemoryInputTransport(byte[] buf) throws TTransportException {
        try {
            input = new org.apache.thrift.transport.TMemoryInputTransport(buf);
        } catch (org.apache.thrift.transport.TTransportException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }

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
    public int read(byte[] buf, int off, int len) throws TTransportException {
        try {
            return input.read(buf, off, len);
        } catch (org.apache.thrift.transport.TTransportException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        throw new UnsupportedOperationException("No writing allowed!");
    }
}
