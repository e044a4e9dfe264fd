// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.transport;

import java.io.ByteArrayOutputStream;

/**
 * The THeader framing over another transport. Each message is written as one frame:
 * <pre>
 * LENGTH (4) | HEADER MAGIC 0x0FFF (2) | FLAGS (2) | SEQUENCE NUMBER (4) | HEADER SIZE / 4 (2) |
 * header: PROTOCOL ID (varint), NUM TRANSFORMS (varint), padding to 4 bytes | PAYLOAD
 * </pre>
 * LENGTH counts the bytes after itself. Reading also takes plain framed messages (LENGTH then a
 * binary-protocol payload) and unframed binary messages; after reading, writes use the framing of
 * the message read. Only the binary protocol (id 0) and no transforms are supported.
 */
public class THeaderTransport extends TTransport {

    private static final int HEADER_MAGIC = 0x0FFF;
    private static final int BINARY_PROTOCOL_ID = 0;
    private static final int BINARY_VERSION_1 = 0x8001;

    private static final int HEADER_CLIENT = 0;
    private static final int FRAMED_CLIENT = 1;
    private static final int UNFRAMED_CLIENT = 2;

    private final TTransport transport;
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream(1024);
    private byte[] readBuffer = new byte[0];
    private int readPos;
    private int clientType = HEADER_CLIENT;
    private int seqId;
    private int flags;

    public THeaderTransport(TTransport transport) {
        this.transport = transport;
    }

    /** The sequence number of the header of the next frame written (set from the message's seqid). */
    public void setSequenceId(int seqId) {
        this.seqId = seqId;
    }

    /** The sequence number in the header of the last frame read, or the one set for writing. */
    public int getSequenceId() {
        return seqId;
    }

    @Override
    public boolean isOpen() {
        return transport.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        transport.open();
    }

    @Override
    public void close() {
        transport.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        if (readPos >= readBuffer.length) {
            if (clientType == UNFRAMED_CLIENT && readBuffer.length > 0) {
                return transport.read(buf, off, len);
            }
            readFrame();
        }
        int n = Math.min(len, readBuffer.length - readPos);
        System.arraycopy(readBuffer, readPos, buf, off, n);
        readPos += n;
        return n;
    }

    private void readFrame() throws TTransportException {
        byte[] word = new byte[4];
        transport.readAll(word, 0, 4);
        if ((((word[0] & 0xff) << 8) | (word[1] & 0xff)) == BINARY_VERSION_1) {
            // An unframed binary message: hand the four bytes back, the rest is read straight on.
            clientType = UNFRAMED_CLIENT;
            setReadBuffer(word, 0);
            return;
        }
        int frameSize = TFramedTransport.decodeFrameSize(word);
        if (frameSize < 2) {
            throw new TTransportException("Invalid frame size " + frameSize);
        }
        byte[] frame = new byte[frameSize];
        transport.readAll(frame, 0, frameSize);
        int first = ((frame[0] & 0xff) << 8) | (frame[1] & 0xff);
        if (first == BINARY_VERSION_1) {
            clientType = FRAMED_CLIENT;
            setReadBuffer(frame, 0);
        } else if (first == HEADER_MAGIC && frameSize >= 10) {
            clientType = HEADER_CLIENT;
            flags = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
            seqId = ((frame[4] & 0xff) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
            int headerEnd = 10 + 4 * (((frame[8] & 0xff) << 8) | (frame[9] & 0xff));
            if (headerEnd > frameSize) {
                throw new TTransportException("Header size is larger than the frame");
            }
            int[] pos = {10};
            int protocolId = readVarint(frame, pos, headerEnd);
            int numTransforms = readVarint(frame, pos, headerEnd);
            if (protocolId != BINARY_PROTOCOL_ID) {
                throw new TTransportException("Unsupported protocol id " + protocolId);
            }
            if (numTransforms != 0) {
                throw new TTransportException("Unsupported transforms (" + numTransforms + ")");
            }
            setReadBuffer(frame, headerEnd);
        } else {
            throw new TTransportException("Could not detect client transport type");
        }
    }

    private void setReadBuffer(byte[] buf, int start) {
        readBuffer = buf;
        readPos = start;
    }

    private static int readVarint(byte[] buf, int[] pos, int end) throws TTransportException {
        int result = 0;
        int shift = 0;
        while (true) {
            if (pos[0] >= end) {
                throw new TTransportException("Varint runs past the header");
            }
            byte b = buf[pos[0]++];
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        writeBuffer.write(buf, off, len);
    }

    /** Writes the buffered message as one frame to the underlying transport and flushes it. */
    @Override
    public void flush() throws TTransportException {
        byte[] payload = writeBuffer.toByteArray();
        writeBuffer.reset();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 18);
        if (clientType == HEADER_CLIENT) {
            // header: protocol id 0, no transforms, padded to one 4-byte word
            byte[] header = {BINARY_PROTOCOL_ID, 0, 0, 0};
            writeInt(frame, 10 + header.length + payload.length);
            frame.write(HEADER_MAGIC >> 8);
            frame.write(HEADER_MAGIC & 0xff);
            frame.write(flags >> 8);
            frame.write(flags & 0xff);
            writeInt(frame, seqId);
            frame.write(0);
            frame.write(header.length / 4);
            frame.write(header, 0, header.length);
        } else if (clientType == FRAMED_CLIENT) {
            writeInt(frame, payload.length);
        }
        frame.write(payload, 0, payload.length);
        byte[] bytes = frame.toByteArray();
        transport.write(bytes, 0, bytes.length);
        transport.flush();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        byte[] buf = new byte[4];
        org.apache.thrift.transport.layered.TFramedTransport.encodeFrameSize(value, buf);
        out.write(buf, 0, 4);
    }
}
