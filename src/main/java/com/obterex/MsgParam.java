/*
 * Holds a Thrift struct of four primitive fields (a byte, two 64-bit integers and a 32-bit
 * integer) and tracks in a BitSet whether each field has been assigned. Typed setters, the generic
 * setFieldValue and read all set the value and its bit together, and unset methods clear only the
 * bit. read matches incoming fields by id and wire type and skips the rest, while write always
 * emits all four fields in id order regardless of the bits. equals compares only the four values,
 * and toString formats them with TBaseHelper.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.TException;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.protocol.TField;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MsgParam implements TBase, Serializable, Cloneable {
    /**
     * Mutable and shared by every instance, so changing it changes what the no-argument toString
     * produces everywhere.
     */
    public static boolean DEFAULT_PRETTY_PRINT = true;

    /**
     * Bit 0 is msg_type, 1 is from_xid, 2 is num and 3 is offset; the copy constructor copies
     * these bits, but equals and write ignore them.
     */
    private BitSet __isset_bit_vector = new BitSet(4);
    public long from_xid;
    public int num;
    public long offset;
    public byte msg_type;
    /**
     * Descriptors used only by write; each pairs a field id 1 to 4 with the wire type that read
     * expects for that id.
     */
    private static final TStruct STRUCT_DESC = new TStruct("MsgParam");
    private static final TField MSG_TYPE_FIELD_DESC = new TField("msg_type", (byte) 3, (short) 1);
    private static final TField FROM_XID_FIELD_DESC = new TField("from_xid", (byte) 10, (short) 2);
    private static final TField NUM_FIELD_DESC = new TField("num", (byte) 8, (short) 3);
    private static final TField OFFSET_FIELD_DESC = new TField("offset", (byte) 10, (short) 4);
    /**
     * Public field ids, the same numbers that setFieldValue, getFieldValue and isSet switch on.
     */
    public static final int MSG_TYPE = 1;
    public static final int FROM_XID = 2;
    public static final int NUM = 3;
    public static final int OFFSET = 4;

    /**
     * The accessors below use the literal indices 0 to 3 rather than these constants, so
     * renumbering one side requires renumbering the other.
     */
    private static final int __MSG_TYPE_ISSET_ID = 0;
    private static final int __FROM_XID_ISSET_ID = 1;
    private static final int __NUM_ISSET_ID = 2;
    private static final int __OFFSET_ISSET_ID = 3;
    /**
     * Keyed by field id; read passes it to readStructBegin, and the static block registers it for
     * this class.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap = ((Map) Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
        {
            put(Integer.valueOf(1), new FieldMetaData("msg_type", (byte) 3, new FieldValueMetaData((byte) 3)));
            put(Integer.valueOf(2), new FieldMetaData("from_xid", (byte) 3, new FieldValueMetaData((byte) 10)));
            put(Integer.valueOf(3), new FieldMetaData("num", (byte) 3, new FieldValueMetaData((byte) 8)));
            put(Integer.valueOf(4), new FieldMetaData("offset", (byte) 3, new FieldValueMetaData((byte) 10)));
        }
    }));

    static {
        FieldMetaData.addStructMetaDataMap(MsgParam.class, metaDataMap);
    }

    public MsgParam() {
    }

    /**
     * Marks all four fields set, so isSet returns true for ids 1 to 4 on a freshly built instance.
     */
    public MsgParam(byte msg_type, long from_xid, int num, long offset) {
        this();
        this.msg_type = msg_type;
        setMsg_typeIsSet(true);
        this.from_xid = from_xid;
        setFrom_xidIsSet(true);
        this.num = num;
        setNumIsSet(true);
        this.offset = offset;
        setOffsetIsSet(true);
    }

    /**
     * Clearing and then OR-ing reproduces the source's bits exactly; all fields are primitives, so
     * the copy shares no state with the source.
     */
    public MsgParam(MsgParam msgParam) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(msgParam.__isset_bit_vector);
        this.msg_type = msgParam.msg_type;
        this.from_xid = msgParam.from_xid;
        this.num = msgParam.num;
        this.offset = msgParam.offset;
    }

    public MsgParam deepCopy() {
        return new MsgParam(this);
    }

    /**
     * Produces the same result as deepCopy.
     */
    @Deprecated
    public MsgParam clone() {
        return new MsgParam(this);
    }

    public byte getMsg_type() {
        return this.msg_type;
    }

    public MsgParam setMsg_type(byte msg_type) {
        this.msg_type = msg_type;
        setMsg_typeIsSet(true);
        return this;
    }

    /**
     * Only the bit is cleared: getMsg_type still returns the old value and write still sends it.
     */
    public void unsetMsg_type() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetMsg_type() {
        return this.__isset_bit_vector.get(0);
    }

    public void setMsg_typeIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    public long getFrom_xid() {
        return this.from_xid;
    }

    public MsgParam setFrom_xid(long from_xid) {
        this.from_xid = from_xid;
        setFrom_xidIsSet(true);
        return this;
    }

    public void unsetFrom_xid() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetFrom_xid() {
        return this.__isset_bit_vector.get(1);
    }

    public void setFrom_xidIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public int getNum() {
        return this.num;
    }

    public MsgParam setNum(int num) {
        this.num = num;
        setNumIsSet(true);
        return this;
    }

    public void unsetNum() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetNum() {
        return this.__isset_bit_vector.get(2);
    }

    public void setNumIsSet(boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    public long getOffset() {
        return this.offset;
    }

    public MsgParam setOffset(long offset) {
        this.offset = offset;
        setOffsetIsSet(true);
        return this;
    }

    public void unsetOffset() {
        this.__isset_bit_vector.clear(3);
    }

    public boolean isSetOffset() {
        return this.__isset_bit_vector.get(3);
    }

    public void setOffsetIsSet(boolean value) {
        this.__isset_bit_vector.set(3, value);
    }

    /**
     * A null value unsets the field; otherwise the value must be the exact boxed type, so passing
     * an Integer for id 2 throws ClassCastException because it is cast to Long. Ids outside 1 to 4
     * throw IllegalArgumentException.
     */
    public void setFieldValue(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                if (value == null) {
                    unsetMsg_type();
                    return;
                } else {
                    setMsg_type(((Byte) value).byteValue());
                    return;
                }
            case 2:
                if (value == null) {
                    unsetFrom_xid();
                    return;
                } else {
                    setFrom_xid(((Long) value).longValue());
                    return;
                }
            case 3:
                if (value == null) {
                    unsetNum();
                    return;
                } else {
                    setNum(((Integer) value).intValue());
                    return;
                }
            case 4:
                if (value == null) {
                    unsetOffset();
                    return;
                } else {
                    setOffset(((Long) value).longValue());
                    return;
                }
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Field ").append(fieldId).append(" doesn't exist!").toString());
        }
    }

    /**
     * Returns the boxed current value even when the field's bit is clear.
     */
    public Object getFieldValue(int fieldId) {
        switch (fieldId) {
            case 1:
                return new Byte(getMsg_type());
            case 2:
                return new Long(getFrom_xid());
            case 3:
                return new Integer(getNum());
            case 4:
                return new Long(getOffset());
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Field ").append(fieldId).append(" doesn't exist!").toString());
        }
    }

    public boolean isSet(int fieldId) {
        switch (fieldId) {
            case 1:
                return isSetMsg_type();
            case 2:
                return isSetFrom_xid();
            case 3:
                return isSetNum();
            case 4:
                return isSetOffset();
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Field ").append(fieldId).append(" doesn't exist!").toString());
        }
    }

    public boolean equals(Object obj) {
        return obj == null ? false : obj instanceof MsgParam ? equals((MsgParam) obj) : false;
    }

    /**
     * Two instances with equal values but different set bits compare equal.
     */
    public boolean equals(MsgParam msgParam) {
        return msgParam == null ? false : this.msg_type == msgParam.msg_type && this.from_xid == msgParam.from_xid && this.num == msgParam.num && this.offset == msgParam.offset;
    }

    /**
     * Returning 0 for every instance stays consistent with equals, because equal objects always
     * share a hash.
     */
    public int hashCode() {
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // Reads fields until the stop marker; fields may arrive in any order, and a repeated id
        // overwrites the earlier value.
        iprot.readStructBegin(metaDataMap);
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is the stop marker that writeFieldStop emits, so it ends the struct before
            // any id is examined.
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    // On a wire-type mismatch the field is skipped and neither its value nor its
                    // bit changes; for example, id 2 arriving as type 8 leaves from_xid as it was.
                    if (field.type != (byte) 3) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.msg_type = iprot.readByte();
                    setMsg_typeIsSet(true);
                    break;
                case 2:
                    if (field.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.from_xid = iprot.readI64();
                    setFrom_xidIsSet(true);
                    break;
                case 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.num = iprot.readI32();
                    setNumIsSet(true);
                    break;
                case 4:
                    if (field.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.offset = iprot.readI64();
                    setOffsetIsSet(true);
                    break;
                // Unknown ids are skipped by type, so input carrying extra fields still parses.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Runs after every field, including skipped ones, to keep the protocol positioned for
            // the next readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // All four fields are written whatever their set bits, so an unset field goes out with its
        // current or default value.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(MSG_TYPE_FIELD_DESC);
        oprot.writeByte(this.msg_type);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FROM_XID_FIELD_DESC);
        oprot.writeI64(this.from_xid);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(NUM_FIELD_DESC);
        oprot.writeI32(this.num);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(OFFSET_FIELD_DESC);
        oprot.writeI64(this.offset);
        oprot.writeFieldEnd();
        // The stop marker written here is what read's type 0 check ends on.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Empty, so the validate calls in read and write never throw.
     */
    public void validate() throws TException {
    }

    public String toString() {
        return toString(DEFAULT_PRETTY_PRINT);
    }

    @Override
    public String toString(boolean prettyPrint) {
        return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
        // Nested values are rendered one level deeper than this struct's own field names.
        int childIndent = indent + 1;
        // With prettyPrint false, the indent, newline and space strings are all empty, so the
        // output is "MsgParam(" followed by name:value pairs joined by commas with no whitespace,
        // then ")".
        String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
        String newLine = prettyPrint ? "\n" : "";
        String space = prettyPrint ? " " : "";
        Byte msgTypeValue = Byte.valueOf(getMsg_type());
        // Reads values through the getters, so unset fields still print their stored values;
        // reduceIndent places the closing parenthesis one level out from the field lines.
        String result = "MsgParam" + space + "(" + newLine + indentStr + "msg_type" + space + ":" + space + TBaseHelper.toString((Object) msgTypeValue, childIndent, prettyPrint) + ("," + newLine) + indentStr + "from_xid" + space + ":" + space + TBaseHelper.toString((Object) Long.valueOf(getFrom_xid()), childIndent, prettyPrint) + ("," + newLine) + indentStr + "num" + space + ":" + space + TBaseHelper.toString((Object) Integer.valueOf(getNum()), childIndent, prettyPrint) + ("," + newLine) + indentStr + "offset" + space + ":" + space + TBaseHelper.toString((Object) Long.valueOf(getOffset()), childIndent, prettyPrint) + (newLine + TBaseHelper.reduceIndent(indentStr)) + ")";
        return result;
    }
}
