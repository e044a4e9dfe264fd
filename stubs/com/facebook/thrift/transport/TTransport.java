// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

/** Moves bytes for a protocol: a socket, a memory buffer or a framing layer over another transport. */
public abstract class TTransport {

    public abstract boolean isOpen();

    public abstract void open() throws TTransportException;

    public abstract void close();

    /** Reads up to len bytes; returns how many were read. */
    public abstract int read(byte[] buf, int off, int len) throws TTransportException;

    /** Reads exactly len bytes, or throws. */
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
        int got = 0;
        while (got < len) {
            int ret = read(buf, off + got, len - got);
            if (ret <= 0) {
                throw new TTransportException("Cannot read. Remote side has closed. Tried to read "
                        + len + " bytes, but only got " + got + " bytes.");
            }
            got += ret;
        }
        return got;
    }

    public abstract void write(byte[] buf, int off, int len) throws TTransportException;

    public void write(byte[] buf) throws TTransportException {
        write(buf, 0, buf.length);
    }

    /** Sends what was written; buffering transports write it out here. */
    public void flush() throws TTransportException {
    }
}
