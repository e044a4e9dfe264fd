/*
 * Part of the stand-in for the RTM gateway (see RtmGateway): the wire format the app's RTM client
 * (com.obterex over stubs/com/facebook/thrift) speaks, written from that client. Every message is a
 * frame: LENGTH (4, big-endian, the bytes after it) | 0x0FFF (2) | FLAGS (2) | SEQUENCE ID (4) |
 * HEADER WORDS (2) | header (protocol id 0, no transforms, padded to 4 bytes) | a Thrift binary
 * message (strict version 0x8001, type, name, sequence id, then the argument or result struct).
 * The client also sends plain framed binary messages, and wraps its replies to the gate's pushes
 * in one more header (FrameTransport.addHeader), which the reader takes off.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RtmWire {
    static final byte CALL = 1;
    static final byte REPLY = 2;
    static final byte EXCEPTION = 3;
    static final byte ONEWAY = 4;

    static final byte T_STOP = 0;
    static final byte T_BOOL = 2;
    static final byte T_BYTE = 3;
    static final byte T_DOUBLE = 4;
    static final byte T_I16 = 6;
    static final byte T_I32 = 8;
    static final byte T_I64 = 10;
    static final byte T_STRING = 11;
    static final byte T_STRUCT = 12;
    static final byte T_MAP = 13;
    static final byte T_SET = 14;
    static final byte T_LIST = 15;

    private static final int HEADER_MAGIC = 0x0FFF;
    private static final int VERSION_1 = 0x80010000;
    private static final int MAX_FRAME = 1 << 20;

    private RtmWire() {
    }

    /** A decoded message: its name, type, sequence id and struct (field id to value). */
    static final class Message {
        final String name;
        final byte type;
        final int seqid;
        final Map<Integer, Object> fields;

        Message(String name, byte type, int seqid, Map<Integer, Object> fields) {
            this.name = name;
            this.type = type;
            this.seqid = seqid;
            this.fields = fields;
        }

        long i64(int id) {
            Object value = fields.get(id);
            return value instanceof Number ? ((Number) value).longValue() : 0;
        }

        String string(int id) {
            Object value = fields.get(id);
            return value instanceof String ? (String) value : null;
        }

        @SuppressWarnings("unchecked")
        Map<Object, Object> map(int id) {
            Object value = fields.get(id);
            return value instanceof Map ? (Map<Object, Object>) value : new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        List<Object> list(int id) {
            Object value = fields.get(id);
            return value instanceof List ? (List<Object>) value : new ArrayList<>();
        }
    }

    /** Reads one frame's bytes (after its length); null at the end of the stream. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        if (length <= 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    /** Decodes a frame (header or plain framed) into its message. */
    static Message decode(byte[] frame) throws IOException {
        int pos = 0;
        while (u16(frame, pos) == HEADER_MAGIC) {
            // magic, flags, sequence id, then the header of (words * 4) bytes
            int headerEnd = pos + 10 + 4 * u16(frame, pos + 8);
            // Only protocol id 0 (binary) with no transforms is accepted here, while Thrift's
            // header transport also carries the compact protocol and transforms such as zlib.
            if (headerEnd > frame.length || frame[pos + 10] != 0 || frame[pos + 11] != 0) {
                throw new IOException("unsupported header (protocol or transforms)");
            }
            // The rest of the header, such as info key-value headers, is skipped unread, whereas
            // Thrift's header transport parses it.
            pos = headerEnd;
            // A reply to a push comes wrapped: its payload is the whole inner frame, length first.
            if (u16(frame, pos) != (VERSION_1 >>> 16) && pos + 4 < frame.length) {
                pos += 4;
            }
        }
        Reader reader = new Reader(frame, pos);
        int word = reader.i32();
        if ((word & 0xffff0000) != VERSION_1) {
            throw new IOException("not a strict binary message");
        }
        String name = reader.string();
        int seqid = reader.i32();
        return new Message(name, (byte) (word & 0xff), seqid, reader.struct());
    }

    private static int u16(byte[] data, int pos) {
        return pos + 1 < data.length ? ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff) : -1;
    }

    private static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data, int pos) {
            this.data = data;
            this.pos = pos;
        }

        private void need(int n) throws IOException {
            if (pos + n > data.length) {
                throw new IOException("message runs past its frame");
            }
        }

        byte i8() throws IOException {
            need(1);
            return data[pos++];
        }

        int i32() throws IOException {
            need(4);
            int value = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
                    | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            pos += 4;
            return value;
        }

        long i64() throws IOException {
            return ((long) i32() << 32) | (i32() & 0xffffffffL);
        }

        String string() throws IOException {
            int length = i32();
            if (length < 0) {
                throw new IOException("negative string length");
            }
            need(length);
            String value = new String(data, pos, length, StandardCharsets.UTF_8);
            pos += length;
            return value;
        }

        Map<Integer, Object> struct() throws IOException {
            Map<Integer, Object> fields = new LinkedHashMap<>();
            while (true) {
                byte type = i8();
                if (type == T_STOP) {
                    return fields;
                }
                need(2);
                int id = (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
                pos += 2;
                fields.put(id, value(type));
            }
        }

        Object value(byte type) throws IOException {
            switch (type) {
                case T_BOOL:
                    return i8() != 0;
                case T_BYTE:
                    return i8();
                case T_I16:
                    need(2);
                    pos += 2;
                    return (short) (((data[pos - 2] & 0xff) << 8) | (data[pos - 1] & 0xff));
                case T_I32:
                    return i32();
                case T_I64:
                    return i64();
                case T_DOUBLE:
                    return Double.longBitsToDouble(i64());
                case T_STRING:
                    return string();
                case T_STRUCT:
                    return struct();
                case T_MAP: {
                    byte keyType = i8();
                    byte valueType = i8();
                    int size = i32();
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < size; i++) {
                        Object key = value(keyType);
                        map.put(key, value(valueType));
                    }
                    return map;
                }
                case T_SET:
                case T_LIST: {
                    byte elementType = i8();
                    int size = i32();
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(value(elementType));
                    }
                    return list;
                }
                default:
                    throw new IOException("unknown field type " + type);
            }
        }
    }

    /** Builds one message (call or reply) and frames it with the header the client reads. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);
        private final int seqid;

        Writer(String name, byte type, int seqid) {
            this.seqid = seqid;
            i32(VERSION_1 | type);
            string(name);
            i32(seqid);
        }

        private void i32(int value) {
            out.write(value >>> 24);
            out.write(value >>> 16);
            out.write(value >>> 8);
            out.write(value);
        }

        private void i64(long value) {
            i32((int) (value >>> 32));
            i32((int) value);
        }

        private void string(String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            i32(bytes.length);
            out.write(bytes, 0, bytes.length);
        }

        private void field(byte type, int id) {
            out.write(type);
            out.write(id >>> 8);
            out.write(id);
        }

        Writer fieldBool(int id, boolean value) {
            field(T_BOOL, id);
            out.write(value ? 1 : 0);
            return this;
        }

        Writer fieldByte(int id, byte value) {
            field(T_BYTE, id);
            out.write(value);
            return this;
        }

        Writer fieldI32(int id, int value) {
            field(T_I32, id);
            i32(value);
            return this;
        }

        Writer fieldI64(int id, long value) {
            field(T_I64, id);
            i64(value);
            return this;
        }

        Writer fieldString(int id, String value) {
            field(T_STRING, id);
            // A null value goes out as an empty string here, where Thrift's binary protocol
            // writeString fails with a NullPointerException.
            string(value == null ? "" : value);
            return this;
        }

        Writer fieldI64List(int id, List<Long> values) {
            field(T_LIST, id);
            out.write(T_I64);
            i32(values.size());
            for (long value : values) {
                i64(value);
            }
            return this;
        }

        Writer fieldI64BoolMap(int id, Map<Long, Boolean> values) {
            field(T_MAP, id);
            out.write(T_I64);
            out.write(T_BOOL);
            i32(values.size());
            for (Map.Entry<Long, Boolean> entry : values.entrySet()) {
                i64(entry.getKey());
                out.write(entry.getValue() ? 1 : 0);
            }
            return this;
        }

        /** An exception struct {code: i32 1, reason: string 2} in field id. */
        Writer fieldException(int id, int code, String reason) {
            field(T_STRUCT, id);
            fieldI32(1, code);
            fieldString(2, reason);
            out.write(T_STOP);
            return this;
        }

        /** Ends the struct and returns the framed message. */
        byte[] frame() {
            out.write(T_STOP);
            byte[] payload = out.toByteArray();
            ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 18);
            int length = 10 + 4 + payload.length;
            int[] words = {length >>> 16, length & 0xffff, HEADER_MAGIC, 0, seqid >>> 16, seqid & 0xffff, 1, 0, 0};
            for (int word : words) {
                frame.write(word >>> 8);
                frame.write(word);
            }
            frame.write(payload, 0, payload.length);
            return frame.toByteArray();
        }
    }
}
