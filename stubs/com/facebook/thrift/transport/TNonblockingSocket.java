// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/** A non-blocking TCP socket (Apache Thrift's TNonblockingSocket). */
public class TNonblockingSocket extends TNonblockingTransport {

    private final org.apache.thrift.transport.TNonblockingSocket socket;

    public TNonblockingSocket(String host, int port) throws IOException, TTransportException {
        try {
            socket = new org.apache.thrift.transport.TNonblockingSocket(host, port);
        } catch (org.apache.thrift.transport.TTransportException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }

    /** The Apache Thrift socket that this one hands on to (the async client manager drives it). */
    public org.apache.thrift.transport.TNonblockingSocket getApacheSocket() {
        return socket;
    }

    public SocketChannel getSocketChannel() {
        return socket.getSocketChannel();
    }

    @Override
    public boolean startConnect() throws IOException {
        return socket.startConnect();
    }

    @Override
    public boolean finishConnect() throws IOException {
        return socket.finishConnect();
    }

    @Override
    public SelectionKey registerSelector(Selector selector, int interests) throws IOException {
        return socket.registerSelector(selector, interests);
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        return socket.getSocketChannel().read(buffer);
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        return socket.getSocketChannel().write(buffer);
    }

    @Override
    public boolean isOpen() {
        return socket.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        try {
            socket.open();
        } catch (org.apache.thrift.transport.TTransportException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        socket.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        try {
            return socket.read(buf, off, len);
        } catch (org.apache.thrift.transport.TTransportException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }

    /** Writes as much as the channel takes now, repeating until every byte is written. */
    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        ByteBuffer buffer = ByteBuffer.wrap(buf, off, len);
        try {
            while (buffer.hasRemaining()) {
                socket.getSocketChannel().write(buffer);
            }
        } catch (IOException e) {
            throw new TTransportException(e.getMessage(), e);
        }
    }
}
