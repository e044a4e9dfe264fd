package com.obterex.duplex;

import com.facebook.thrift.transport.TTransportException;
import com.facebook.thrift.transport.TTransport;

/**
 * Read-only transport over a byte array, used to parse a message header.
 */
public class BufferTransport extends TTransport {
    public BufferTransport() {
    }

    /**
     * Set the buffer and move the cursor to its start.
     *
     * @param bytes the buffer to read from.
     */
    public void setBuffer(byte[] bytes) {
        // Resetting the position lets one instance be reused for a new buffer.
        buffer = bytes;
        position = 0;
    }

    /**
     * Copies len bytes from the current position into outBuffer.
     *
     * @throws TTransportException if fewer than len bytes remain.
     */
    @Override
    public int read(byte[] outBuffer, int off, int len) throws TTransportException {
        // Reads are all-or-nothing: either exactly len bytes are copied, or nothing is copied and
        // the exception is thrown.
        if ((position + len) > buffer.length) {
            throw new TTransportException("try to read beyond buffer bound");
        }
        System.arraycopy(buffer, position, outBuffer, off, len);
        position += len;
        return len;
    }

    @Override
    public int readAll(byte[] buf, int off, int len)
            throws TTransportException {
        // Since read always returns len or throws, delegating to it satisfies a full read.
        return read(buf, off, len);
    }

    /**
     * Set the position of cursor in the buffer.
     *
     * @param position int position.
     */
    public void setPosition(int position) {
        // There is no bounds check here; a later read past the end throws.
        this.position = position;
    }

    public void close() {
    }

    public boolean isOpen() {
        return true;
    }

    public void open() throws TTransportException {
    }

    /**
     * Writes are silently discarded.
     */
    @Override
    public void write(byte[] bytes, int i, int i1) throws TTransportException {
    }

    /**
     * The buffer to read from.
     */
    private byte[] buffer;

    /**
     * The position of cursor in the buffer.
     */
    private int position;
}
