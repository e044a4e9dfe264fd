// Stand-in for the fbthrift Java runtime (com.facebook.thrift), which no registry serves: thin adapters
// that hand the encoding on to Apache Thrift (org.apache.thrift:libthrift), written from the callers and
// the Thrift documentation.
package com.facebook.thrift.protocol;

import com.facebook.thrift.TException;

/** Skips a value of a given type, for fields that the reader does not know. */
public final class TProtocolUtil {

    private TProtocolUtil() {
    }

    public static void skip(TProtocol prot, byte type) throws TException {
        switch (type) {
            case TType.BOOL:
                prot.readBool();
                break;
            case TType.BYTE:
                prot.readByte();
                break;
            case TType.I16:
                prot.readI16();
                break;
            case TType.I32:
                prot.readI32();
                break;
            case TType.I64:
                prot.readI64();
                break;
            case TType.DOUBLE:
                prot.readDouble();
                break;
            case TType.STRING:
                prot.readBinary();
                break;
            case TType.STRUCT:
                prot.readStructBegin(null);
                while (true) {
                    TField field = prot.readFieldBegin();
                    if (field.type == TType.STOP) {
                        break;
                    }
                    skip(prot, field.type);
                    prot.readFieldEnd();
                }
                prot.readStructEnd();
                break;
            case TType.MAP:
                TMap map = prot.readMapBegin();
                // A negative (unknown) size skips no entries in this stub, for maps, sets and
                // lists alike; fbthrift instead keeps skipping while peekMap, peekSet or peekList
                // reports another element.
                for (int i = 0; i < map.size; i++) {
                    skip(prot, map.keyType);
                    skip(prot, map.valueType);
                }
                prot.readMapEnd();
                break;
            case TType.SET:
                TSet set = prot.readSetBegin();
                for (int i = 0; i < set.size; i++) {
                    skip(prot, set.elemType);
                }
                prot.readSetEnd();
                break;
            case TType.LIST:
                TList list = prot.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(prot, list.elemType);
                }
                prot.readListEnd();
                break;
            default:
                throw new TException("Unrecognized type " + type);
        }
    }
}
