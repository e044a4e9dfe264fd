package com.obterex.duplex;

import com.facebook.thrift.protocol.TMessage;

import java.nio.ByteBuffer;

/**
 * One frame waiting to be written to the gate: its message header (name, type, sequence id) and
 * its bytes.
 */
public class OutboundMessage {
    private final TMessage header;
    private final ByteBuffer buffer;

    public OutboundMessage(TMessage header, ByteBuffer buffer) {
        this.header = header;
        this.buffer = buffer;
    }

    public TMessage getHeader() {
        return header;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
