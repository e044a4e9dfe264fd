/*
 * Holds a three-field record of a byte, a long and an int, and moves it over a Thrift TProtocol:
 * write emits all three in id order followed by a stop marker, and read stores whichever known
 * fields arrive with the expected wire type. Each field has a presence bit in a per-instance
 * BitSet, set by the setters, the full constructor and read, and cleared by the unset methods. The
 * id-keyed setFieldValue, getFieldValue and isSet route to those same accessors, and toString
 * renders the values with optional indentation.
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

public class MsgNum implements TBase, Serializable, Cloneable {
    /**
     * Descriptors used by write; their ids and type codes must match the cases in read.
     */
    private static final TStruct STRUCT_DESC = new TStruct("MsgNum");
    private static final TField MSG_TYPE_FIELD_DESC = new TField("msg_type", (byte) 3, (short) 1);
    private static final TField FROM_XID_FIELD_DESC = new TField("from_xid", (byte) 10, (short) 2);
    private static final TField NUM_FIELD_DESC = new TField("num", (byte) 8, (short) 3);
    /**
     * Public ids matching the TField ids above and the switch cases of the id-keyed accessors.
     */
    public static final int MSG_TYPE = 1;
    public static final int FROM_XID = 2;
    public static final int NUM = 3;
    /**
     * Bit indices for the three fields, used as the literals 0 to 2 by the accessors; every field
     * here is primitive, so each has a bit.
     */
    private static final int __MSG_TYPE_ISSET_ID = 0;
    private static final int __FROM_XID_ISSET_ID = 1;
    private static final int __NUM_ISSET_ID = 2;
    /**
     * Read-only metadata by id, passed to readStructBegin and registered with FieldMetaData in the
     * static block.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
        {
            this.put(Integer.valueOf(1), new FieldMetaData("msg_type", (byte) 3, new FieldValueMetaData((byte) 3)));
            this.put(Integer.valueOf(2), new FieldMetaData("from_xid", (byte) 3, new FieldValueMetaData((byte) 10)));
            this.put(Integer.valueOf(3), new FieldMetaData("num", (byte) 3, new FieldValueMetaData((byte) 8)));
        }
    });

    static {
        FieldMetaData.addStructMetaDataMap(MsgNum.class, metaDataMap);
    }

    public byte msg_type;
    public long from_xid;
    public int num;
    /**
     * Presence flags, needed because a field holding 0 looks the same as one never assigned;
     * direct assignment to the public fields does not update them.
     */
    private BitSet __isset_bit_vector;
    /**
     * Shared by every instance; changing it alters what the no-argument toString produces for all
     * of them.
     */
    public static boolean DEFAULT_PRETTY_PRINT = true;

    public MsgNum() {
        this.__isset_bit_vector = new BitSet(3);
    }

    /**
     * Sets all three bits, so isSet reports every field present.
     */
    public MsgNum(byte msg_type, long from_xid, int num) {
        this();
        this.msg_type = msg_type;
        this.setMsg_typeIsSet(true);
        this.from_xid = from_xid;
        this.setFrom_xidIsSet(true);
        this.num = num;
        this.setNumIsSet(true);
    }

    /**
     * Copies the bits by OR-ing them into an empty set, then the three values; with only
     * primitives the copy shares no state with the source.
     */
    public MsgNum(MsgNum other) {
        this.__isset_bit_vector = new BitSet(3);
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.msg_type = other.msg_type;
        this.from_xid = other.from_xid;
        this.num = other.num;
    }

    public MsgNum deepCopy() {
        return new MsgNum(this);
    }

    @Deprecated
    public MsgNum clone() {
        return new MsgNum(this);
    }

    public byte getMsg_type() {
        return this.msg_type;
    }

    public MsgNum setMsg_type(byte msg_type) {
        this.msg_type = msg_type;
        this.setMsg_typeIsSet(true);
        return this;
    }

    /**
     * Clears the bit only; the stored value stays and is still written and compared.
     */
    public void unsetMsg_type() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetMsg_type() {
        return this.__isset_bit_vector.get(0);
    }

    public void setMsg_typeIsSet(boolean __value) {
        this.__isset_bit_vector.set(0, __value);
    }

    public long getFrom_xid() {
        return this.from_xid;
    }

    public MsgNum setFrom_xid(long from_xid) {
        this.from_xid = from_xid;
        this.setFrom_xidIsSet(true);
        return this;
    }

    public void unsetFrom_xid() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetFrom_xid() {
        return this.__isset_bit_vector.get(1);
    }

    public void setFrom_xidIsSet(boolean __value) {
        this.__isset_bit_vector.set(1, __value);
    }

    public int getNum() {
        return this.num;
    }

    public MsgNum setNum(int num) {
        this.num = num;
        this.setNumIsSet(true);
        return this;
    }

    public void unsetNum() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetNum() {
        return this.__isset_bit_vector.get(2);
    }

    public void setNumIsSet(boolean __value) {
        this.__isset_bit_vector.set(2, __value);
    }

    /**
     * Null unsets the field; otherwise field 1 needs a Byte, 2 a Long and 3 an Integer, or the
     * cast throws ClassCastException. Ids outside 1 to 3 throw IllegalArgumentException.
     */
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
            case 1:
                if (__value == null) {
                    this.unsetMsg_type();
                } else {
                    this.setMsg_type(((Byte) __value).byteValue());
                }
                break;
            case 2:
                if (__value == null) {
                    this.unsetFrom_xid();
                } else {
                    this.setFrom_xid(((Long) __value).longValue());
                }
                break;
            case 3:
                if (__value == null) {
                    this.unsetNum();
                } else {
                    this.setNum(((Integer) __value).intValue());
                }
                break;
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }

    }

    /**
     * Returns the stored value boxed, set or not; a fresh object yields 0 for each field.
     */
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
            case 1:
                return new Byte(this.getMsg_type());
            case 2:
                return new Long(this.getFrom_xid());
            case 3:
                return new Integer(this.getNum());
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    public boolean isSet(int fieldID) {
        switch (fieldID) {
            case 1:
                return this.isSetMsg_type();
            case 2:
                return this.isSetFrom_xid();
            case 3:
                return this.isSetNum();
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof MsgNum ? this.equals((MsgNum) that) : false;
        }
    }

    /**
     * Compares only the three values, not their bits, so a fresh object equals one where each
     * field was explicitly set to 0.
     */
    public boolean equals(MsgNum that) {
        if (that == null) {
            return false;
        } else {
            if (this.msg_type != that.msg_type) {
                return false;
            }

            if (this.from_xid != that.from_xid) {
                return false;
            }

            if (this.num != that.num) {
                return false;
            }

            return true;
        }
    }

    /**
     * A constant result stays consistent with equals, since any two equal objects hash alike.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Loops until the type 0 stop marker, storing fields whose id is known and whose wire type
     * matches and setting their bits, and skipping all others. Fields absent from the input keep
     * their prior values and bits.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin(metaDataMap);

        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            switch (field.id) {
                case 1:
                    if (field.type == 3) {
                        this.msg_type = iprot.readByte();
                        this.setMsg_typeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 10) {
                        this.from_xid = iprot.readI64();
                        this.setFrom_xidIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 8) {
                        this.num = iprot.readI32();
                        this.setNumIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    /**
     * Writes all three fields in id order from their current values regardless of bits, then the
     * stop marker read waits for.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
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
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String toString() {
        return this.toString(DEFAULT_PRETTY_PRINT);
    }

    public String toString(boolean prettyPrint) {
        return this.toString(1, prettyPrint);
    }

    /**
     * With prettyPrint false the spacing strings are empty, giving the form
     * MsgNum(msg_type:…,from_xid:…,num:…); with it true each field goes on its own line at the
     * indent for indentLevel, values are rendered at indentLevel + 1, and the closing paren uses
     * the reduced indent.
     */
    public String toString(int indentLevel, boolean prettyPrint) {
        String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indentLevel) : "";
        String newLine = prettyPrint ? "\n" : "";
        String space = prettyPrint ? " " : "";
        StringBuilder sb = new StringBuilder("MsgNum");
        sb.append(space);
        sb.append("(");
        sb.append(newLine);
        sb.append(indentStr);
        sb.append("msg_type");
        sb.append(space);
        sb.append(":").append(space);
        // Autoboxes the byte for TBaseHelper; the other two fields box through valueOf, with the
        // same result.
        Byte msg_type = this.getMsg_type();
        sb.append(TBaseHelper.toString(msg_type, indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("from_xid");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Long.valueOf(this.getFrom_xid()), indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("num");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Integer.valueOf(this.getNum()), indentLevel + 1, prettyPrint));
        sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called by read after the struct end and by write before any output, so a check placed here
     * applies in both directions.
     */
    public void validate() throws TException {
    }
}
