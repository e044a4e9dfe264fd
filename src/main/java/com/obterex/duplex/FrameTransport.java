package com.obterex.duplex;

import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.THeaderProtocol;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.transport.THeaderTransport;
import com.facebook.thrift.transport.TTransportException;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Buffers written messages and queues them as outbound frames on flush.
 *
 * @see THeaderProtocol
 * @see com.facebook.thrift.transport.TMemoryBuffer
 */
public class FrameTransport extends com.facebook.thrift.transport.TMemoryBuffer {
    public FrameTransport(int sz) {
        super(sz);
    }

    /**
     * Transformer short 2 byte array.
     *
     * @param i short value.
     * @return bytes.
     */
    public byte[] shortToBytes(short i) {
        // Big-endian: 0x0102 becomes {0x01, 0x02}.
        byte dst[] = new byte[2];
        dst[0] = (byte) ((i >> 8) & 0xFF);
        dst[1] = (byte) (i & 0xFF);
        return dst;
    }

    /**
     * Transformer int 2 byte array.
     *
     * @param i int value.
     * @return bytes.
     */
    public byte[] intToBytes(int i) {
        // Big-endian: 258 becomes {0, 0, 1, 2}.
        byte dst[] = new byte[4];
        dst[0] = (byte) ((i >> 24) & 0xFF);
        dst[1] = (byte) ((i >> 16) & 0xFF);
        dst[2] = (byte) ((i >> 8) & 0xFF);
        dst[3] = (byte) (i & 0xFF);
        return dst;
    }

    /**
     * add Header info into the binary protocol data.
     * <p>
     * format is <tt>4-byte length | 2-byte HEADER_MAGIC | 2-byte flags | 4-byte sequence number |
     * 2-byte header size (divided by 4) | 4 zero bytes | data |</tt>
     * <p>
     *
     * @param data is the binary protocol after binary writer.
     * @return The transformed source.
     */
    public byte[] addHeader(byte[] data) {
        // 18 bytes are prepended. The leading length counts everything after itself: for 100 data
        // bytes the array is 118 bytes and the length field holds 114.
        int size = 14 + 4;// 14:header; 4:part of data length
        byte[] header = new byte[size + data.length];
        System.arraycopy(intToBytes(size - 4 + data.length), 0, header, 0, 4);
        // The following fields sit at offsets 4 (magic), 6 (sub type), 8 (seqId), 12 (version) and
        // 14 (four zero bytes). Data starts at offset 18.
        System.arraycopy(shortToBytes((short) HEADER_MAGIC), 0, header, 4, 2);
        System.arraycopy(shortToBytes((short) HEADER_SUB_TYPE), 0, header, 6, 2);
        System.arraycopy(intToBytes(this.seqId), 0, header, 8, 4);
        System.arraycopy(shortToBytes((short) HEADER_VERSION), 0, header, 12, 2);
        System.arraycopy(intToBytes(0), 0, header, 14, 4);
        System.arraycopy(data, 0, header, 18, data.length);
        return header;
    }

    /**
     * Queues the buffered message as an outbound frame; reply messages (type 2)
     * get a header when a seqId is set.
     *
     * @throws com.facebook.thrift.transport.TTransportException
     *          If the message header can not be parsed
     * @see com.facebook.thrift.transport.TMemoryBuffer#flush()
     */
    @Override
    public void flush() throws TTransportException {
        byte[] data = getArray();
        ByteBuffer buf = ByteBuffer.wrap(data, 0, length());
        // A parse failure surfaces as TTransportException before anything is queued.
        TMessage header = parseHeader(buf.array());
        OutboundMessage om;

        // Only replies with a seqId assigned since the last flush get the extra header. Everything
        // else is queued as written.
        if (header.type == 2 && this.seqId != -1) {
            byte[] data2 = addHeader(Arrays.copyOf(data, length()));
            ByteBuffer buf2 = ByteBuffer.wrap(data2, 0, data2.length);
            om = new OutboundMessage(header, buf2);
        } else {
            om = new OutboundMessage(header, buf);
        }

        // Reset so that an assigned seqId applies to one flush only.
        this.seqId = -1;
        pendingFrames.add(om);
        reset(data.length);
    }

    /**
     * The seqId for request.
     */
    public int seqId = -1;

    /**
     * The frames waiting to be sent.
     */
    ConcurrentLinkedQueue<OutboundMessage> pendingFrames = new ConcurrentLinkedQueue<OutboundMessage>();

    /**
     * Use {@link BufferTransport} to parse the message header.
     *
     * @param buf the serialized message.
     * @return Return the message header.
     * @see BufferTransport
     * @see com.facebook.thrift.transport.THeaderTransport
     */
    public static TMessage parseHeader(byte[] buf) throws TTransportException {
        // read from the byte[] through BufferTransport.
        BufferTransport tBufferInputTransport = new BufferTransport();
        // Fresh transports are built on every call, so concurrent calls share no parsing state.
        tBufferInputTransport.setBuffer(buf);

        // use {@code THeaderProtocol} parsing the message for analyzing the message header.
        THeaderTransport tHeaderTransport = new THeaderTransport(tBufferInputTransport);
        THeaderProtocol tHeaderProtocol = new THeaderProtocol(tHeaderTransport);
        try {
            return tHeaderProtocol.readMessageBegin();
        } catch (TException e) {
            throw new TTransportException("can not parse message header:" + e.getMessage());
        }
    }

    private static final int HEADER_VERSION = 1;
    private static final int HEADER_SUB_TYPE = 0x09;
    private static final int HEADER_MAGIC = 4095;
}
