// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

import com.facebook.thrift.TException;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.transport.THeaderTransport;
import com.facebook.thrift.transport.TTransportException;

import org.apache.thrift.TConfiguration;

import java.util.Map;

/**
 * The protocol of a THeaderTransport: the header transport does the framing, the payload is the
 * binary protocol, encoded and decoded by Apache Thrift's TBinaryProtocol.
 */
public class THeaderProtocol extends TProtocol {

    private final THeaderTransport headerTransport;
    private final org.apache.thrift.protocol.TProtocol binary;

    public THeaderProtocol(THeaderTransport trans) {
        super(trans);
        headerTransport = trans;
        // The payload is always binary here, fixed when the protocol is built, whereas fbthrift's
        // THeaderProtocol picks binary or compact from the header transport's protocol id.
        binary = new org.apache.thrift.protocol.TBinaryProtocol(new TransportAdapter(trans));
    }

    /** Apache Thrift's view of the header transport. */
    private static final class TransportAdapter extends org.apache.thrift.transport.TTransport {
        private final THeaderTransport trans;

        TransportAdapter(THeaderTransport trans) {
            this.trans = trans;
        }

        @Override
        public boolean isOpen() {
            return trans.isOpen();
        }

        @Override
        public void open() throws org.apache.thrift.transport.TTransportException {
            try {
                trans.open();
            } catch (TTransportException e) {
                throw new org.apache.thrift.transport.TTransportException(e);
            }
        }

        @Override
        public void close() {
            trans.close();
        }

        @Override
        public int read(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
            try {
                return trans.read(buf, off, len);
            } catch (TTransportException e) {
                throw new org.apache.thrift.transport.TTransportException(e);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            trans.write(buf, off, len);
        }

        @Override
        public void flush() throws org.apache.thrift.transport.TTransportException {
            try {
                trans.flush();
            } catch (TTransportException e) {
                throw new org.apache.thrift.transport.TTransportException(e);
            }
        }

        @Override
        public TConfiguration getConfiguration() {
            return TConfiguration.DEFAULT;
        }

        /**
         * These three hooks do nothing, so no message size limit is checked on reads here, whereas
         * Apache Thrift's own endpoint transports count the bytes read and throw once a message
         * passes the maximum set in its TConfiguration.
         */
        @Override
        public void updateKnownMessageSize(long size) {
        }

        @Override
        public void checkReadBytesAvailable(long numBytes) {
        }

        @Override
        public void resetMessageSizeAndConsumedBytes(long newSize) {
        }
    }

    /** Gives back the transport's own exception, or wraps an encoding error. */
    private static TException convert(org.apache.thrift.TException e) {
        if (e.getCause() instanceof TException) {
            return (TException) e.getCause();
        }
        return new TException(e.getMessage(), e);
    }

    @Override
    public void writeMessageBegin(TMessage message) throws TException {
        headerTransport.setSequenceId(message.seqid);
        try {
            binary.writeMessageBegin(new org.apache.thrift.protocol.TMessage(message.name, message.type, message.seqid));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeMessageEnd() throws TException {
        try {
            binary.writeMessageEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeStructBegin(TStruct struct) throws TException {
        try {
            binary.writeStructBegin(new org.apache.thrift.protocol.TStruct(struct.name));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeStructEnd() throws TException {
        try {
            binary.writeStructEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeFieldBegin(TField field) throws TException {
        try {
            binary.writeFieldBegin(new org.apache.thrift.protocol.TField(field.name, field.type, field.id));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeFieldEnd() throws TException {
        try {
            binary.writeFieldEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeFieldStop() throws TException {
        try {
            binary.writeFieldStop();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeMapBegin(TMap map) throws TException {
        try {
            binary.writeMapBegin(new org.apache.thrift.protocol.TMap(map.keyType, map.valueType, map.size));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeMapEnd() throws TException {
        try {
            binary.writeMapEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeListBegin(TList list) throws TException {
        try {
            binary.writeListBegin(new org.apache.thrift.protocol.TList(list.elemType, list.size));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeListEnd() throws TException {
        try {
            binary.writeListEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeSetBegin(TSet set) throws TException {
        try {
            binary.writeSetBegin(new org.apache.thrift.protocol.TSet(set.elemType, set.size));
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeSetEnd() throws TException {
        try {
            binary.writeSetEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeBool(boolean b) throws TException {
        try {
            binary.writeBool(b);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeByte(byte b) throws TException {
        try {
            binary.writeByte(b);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeI32(int i32) throws TException {
        try {
            binary.writeI32(i32);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeI64(long i64) throws TException {
        try {
            binary.writeI64(i64);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void writeString(String str) throws TException {
        try {
            binary.writeString(str);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TMessage readMessageBegin() throws TException {
        try {
            org.apache.thrift.protocol.TMessage message = binary.readMessageBegin();
            return new TMessage(message.name, message.type, message.seqid);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readMessageEnd() throws TException {
        try {
            binary.readMessageEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TStruct readStructBegin(Map<Integer, FieldMetaData> metaDataMap) throws TException {
        try {
            return new TStruct(binary.readStructBegin().name);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readStructEnd() throws TException {
        try {
            binary.readStructEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TField readFieldBegin() throws TException {
        try {
            org.apache.thrift.protocol.TField field = binary.readFieldBegin();
            return new TField(field.name, field.type, field.id);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readFieldEnd() throws TException {
        try {
            binary.readFieldEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TMap readMapBegin() throws TException {
        try {
            org.apache.thrift.protocol.TMap map = binary.readMapBegin();
            return new TMap(map.keyType, map.valueType, map.size);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readMapEnd() throws TException {
        try {
            binary.readMapEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TList readListBegin() throws TException {
        try {
            org.apache.thrift.protocol.TList list = binary.readListBegin();
            return new TList(list.elemType, list.size);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readListEnd() throws TException {
        try {
            binary.readListEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public TSet readSetBegin() throws TException {
        try {
            org.apache.thrift.protocol.TSet set = binary.readSetBegin();
            return new TSet(set.elemType, set.size);
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public void readSetEnd() throws TException {
        try {
            binary.readSetEnd();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public boolean readBool() throws TException {
        try {
            return binary.readBool();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public byte readByte() throws TException {
        try {
            return binary.readByte();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public short readI16() throws TException {
        try {
            return binary.readI16();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public int readI32() throws TException {
        try {
            return binary.readI32();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public long readI64() throws TException {
        try {
            return binary.readI64();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public double readDouble() throws TException {
        try {
            return binary.readDouble();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public String readString() throws TException {
        try {
            return binary.readString();
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }

    @Override
    public byte[] readBinary() throws TException {
        try {
            java.nio.ByteBuffer buffer = binary.readBinary();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        } catch (org.apache.thrift.TException e) {
            throw convert(e);
        }
    }
}
