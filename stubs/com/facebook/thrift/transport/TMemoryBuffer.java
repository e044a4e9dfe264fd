// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

import org.apache.thrift.TByteArrayOutputStream;

import java.util.Arrays;

/** A transport over a growing byte array: reads give back what was written, in order. */
public class TMemoryBuffer extends TTransport {

    private TByteArrayOutputStream arr;
    private int pos;

    public TMemoryBuffer(int size) {
        arr = new TByteArrayOutputStream(size);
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
    public int read(byte[] buf, int off, int len) {
        int amtToRead = Math.min(len, arr.len() - pos);
        System.arraycopy(arr.get(), pos, buf, off, amtToRead);
        pos += amtToRead;
        return amtToRead;
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        arr.write(buf, off, len);
    }

    /** The number of bytes written. */
    public int length() {
        return arr.len();
    }

    /** A copy of the bytes written. */
    public byte[] getArray() {
        return Arrays.copyOf(arr.get(), arr.len());
    }

    /** Drops everything written and read; the buffer starts again with the given capacity. */
    public void reset(int size) {
        arr = new TByteArrayOutputStream(size);
        pos = 0;
    }
}
