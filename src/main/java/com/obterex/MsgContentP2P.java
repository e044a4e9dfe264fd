/*
 * Holds one record of seven fields in public fields and moves it over a Thrift TProtocol. write
 * emits the fields in id order followed by a stop marker, and read consumes fields until that
 * marker, keeping those whose id and wire type it recognizes. Presence is tracked apart from
 * value: the six primitive fields each own a bit in a per-instance BitSet that the setters, the
 * full constructor and read turn on, while msg counts as present exactly when it is non-null.
 * setFieldValue, getFieldValue and isSet give the same access keyed by numeric field id, and
 * toString renders the values with optional indentation.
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

public class MsgContentP2P implements TBase, Serializable, Cloneable {
    /**
     * Descriptors used by write; each TField pairs a name with a wire type code and the field id
     * that read switches on, so changing an id or type here must be mirrored in the matching case
     * of read.
     */
    private static final TStruct STRUCT_DESC = new TStruct("MsgContentP2P");
    private static final TField ID_FIELD_DESC = new TField("id", (byte) 10, (short) 1);
    private static final TField OTHER_UID_FIELD_DESC = new TField("other_uid", (byte) 10, (short) 2);
    private static final TField DIRECTION_FIELD_DESC = new TField("direction", (byte) 3, (short) 3);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 4);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 5);
    private static final TField MSG_FIELD_DESC = new TField("msg", (byte) 11, (short) 6);
    private static final TField MTIME_FIELD_DESC = new TField("mtime", (byte) 8, (short) 7);
    /**
     * Public field ids, identical to the TField ids above and to the case labels in setFieldValue,
     * getFieldValue and isSet.
     */
    public static final int ID = 1;
    public static final int OTHER_UID = 2;
    public static final int DIRECTION = 3;
    public static final int MID = 4;
    public static final int MTYPE = 5;
    public static final int MSG = 6;
    public static final int MTIME = 7;
    /**
     * Bit indices into __isset_bit_vector, one per primitive field; msg has none because its
     * presence is its non-null value. The accessors use the same indices as the literals 0 to 5,
     * so both must change together.
     */
    private static final int __ID_ISSET_ID = 0;
    private static final int __OTHER_UID_ISSET_ID = 1;
    private static final int __DIRECTION_ISSET_ID = 2;
    private static final int __MID_ISSET_ID = 3;
    private static final int __MTYPE_ISSET_ID = 4;
    private static final int __MTIME_ISSET_ID = 5;
    /**
     * Per-id metadata, read-only once built; read hands it to readStructBegin and the static block
     * registers it with FieldMetaData under this class.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
        {
            this.put(Integer.valueOf(1), new FieldMetaData("id", (byte) 3, new FieldValueMetaData((byte) 10)));
            this.put(Integer.valueOf(2), new FieldMetaData("other_uid", (byte) 3, new FieldValueMetaData((byte) 10)));
            this.put(Integer.valueOf(3), new FieldMetaData("direction", (byte) 3, new FieldValueMetaData((byte) 3)));
            this.put(Integer.valueOf(4), new FieldMetaData("mid", (byte) 3, new FieldValueMetaData((byte) 10)));
            this.put(Integer.valueOf(5), new FieldMetaData("mtype", (byte) 3, new FieldValueMetaData((byte) 3)));
            this.put(Integer.valueOf(6), new FieldMetaData("msg", (byte) 3, new FieldValueMetaData((byte) 11)));
            this.put(Integer.valueOf(7), new FieldMetaData("mtime", (byte) 3, new FieldValueMetaData((byte) 8)));
        }
    });

    static {
        FieldMetaData.addStructMetaDataMap(MsgContentP2P.class, metaDataMap);
    }

    /**
     * The fields can be assigned directly, but doing so leaves the matching isset bit unchanged;
     * only the setters, the constructors and read update it.
     */
    public long id;
    public long other_uid;
    public byte direction;
    public long mid;
    public byte mtype;
    public String msg;
    public int mtime;
    /**
     * Presence flags for the six primitive fields, since a primitive holding 0 looks the same as
     * one never assigned.
     */
    private BitSet __isset_bit_vector;
    /**
     * Shared by every instance: changing it alters what the no-argument toString produces for all
     * of them.
     */
    public static boolean DEFAULT_PRETTY_PRINT = true;

    public MsgContentP2P() {
        this.__isset_bit_vector = new BitSet(6);
    }

    /**
     * Marks every primitive field set; msg needs no call because a non-null string is what makes
     * it set, and passing null leaves it unset.
     */
    public MsgContentP2P(long id, long other_uid, byte direction, long mid, byte mtype, String msg, int mtime) {
        this();
        this.id = id;
        this.setIdIsSet(true);
        this.other_uid = other_uid;
        this.setOther_uidIsSet(true);
        this.direction = direction;
        this.setDirectionIsSet(true);
        this.mid = mid;
        this.setMidIsSet(true);
        this.mtype = mtype;
        this.setMtypeIsSet(true);
        this.msg = msg;
        this.mtime = mtime;
        this.setMtimeIsSet(true);
    }

    /**
     * Copies the presence bits by OR-ing them into an empty set, then the values; msg is taken
     * only when non-null, and sharing that reference is enough because String is immutable.
     */
    public MsgContentP2P(MsgContentP2P other) {
        this.__isset_bit_vector = new BitSet(6);
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.id = other.id;
        this.other_uid = other.other_uid;
        this.direction = other.direction;
        this.mid = other.mid;
        this.mtype = other.mtype;
        if (other.isSetMsg()) {
            this.msg = other.msg;
        }

        this.mtime = other.mtime;
    }

    /**
     * Same as the copy constructor; with only primitives and a String there is no nested object to
     * copy separately.
     */
    public MsgContentP2P deepCopy() {
        return new MsgContentP2P(this);
    }

    @Deprecated
    public MsgContentP2P clone() {
        return new MsgContentP2P(this);
    }

    public long getId() {
        return this.id;
    }

    /**
     * Setters return this so calls chain, e.g. new MsgContentP2P().setId(1).setMid(2) leaves bits
     * 0 and 3 set and the other four clear.
     */
    public MsgContentP2P setId(long id) {
        this.id = id;
        this.setIdIsSet(true);
        return this;
    }

    /**
     * Clears only the presence bit; the stored id stays, and write and equals still use it.
     */
    public void unsetId() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetId() {
        return this.__isset_bit_vector.get(0);
    }

    public void setIdIsSet(boolean __value) {
        this.__isset_bit_vector.set(0, __value);
    }

    public long getOther_uid() {
        return this.other_uid;
    }

    public MsgContentP2P setOther_uid(long other_uid) {
        this.other_uid = other_uid;
        this.setOther_uidIsSet(true);
        return this;
    }

    public void unsetOther_uid() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetOther_uid() {
        return this.__isset_bit_vector.get(1);
    }

    public void setOther_uidIsSet(boolean __value) {
        this.__isset_bit_vector.set(1, __value);
    }

    public byte getDirection() {
        return this.direction;
    }

    public MsgContentP2P setDirection(byte direction) {
        this.direction = direction;
        this.setDirectionIsSet(true);
        return this;
    }

    public void unsetDirection() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetDirection() {
        return this.__isset_bit_vector.get(2);
    }

    public void setDirectionIsSet(boolean __value) {
        this.__isset_bit_vector.set(2, __value);
    }

    public long getMid() {
        return this.mid;
    }

    public MsgContentP2P setMid(long mid) {
        this.mid = mid;
        this.setMidIsSet(true);
        return this;
    }

    public void unsetMid() {
        this.__isset_bit_vector.clear(3);
    }

    public boolean isSetMid() {
        return this.__isset_bit_vector.get(3);
    }

    public void setMidIsSet(boolean __value) {
        this.__isset_bit_vector.set(3, __value);
    }

    public byte getMtype() {
        return this.mtype;
    }

    public MsgContentP2P setMtype(byte mtype) {
        this.mtype = mtype;
        this.setMtypeIsSet(true);
        return this;
    }

    public void unsetMtype() {
        this.__isset_bit_vector.clear(4);
    }

    public boolean isSetMtype() {
        return this.__isset_bit_vector.get(4);
    }

    public void setMtypeIsSet(boolean __value) {
        this.__isset_bit_vector.set(4, __value);
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Unlike the primitive setters there is no bit to touch: a non-null msg is set, and
     * setMsg(null) unsets it.
     */
    public MsgContentP2P setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void unsetMsg() {
        this.msg = null;
    }

    public boolean isSetMsg() {
        return this.msg != null;
    }

    /**
     * Passing true does nothing, since presence is derived from the value; only false changes
     * state, by dropping the string.
     */
    public void setMsgIsSet(boolean __value) {
        if (!__value) {
            this.msg = null;
        }

    }

    public int getMtime() {
        return this.mtime;
    }

    public MsgContentP2P setMtime(int mtime) {
        this.mtime = mtime;
        this.setMtimeIsSet(true);
        return this;
    }

    public void unsetMtime() {
        this.__isset_bit_vector.clear(5);
    }

    public boolean isSetMtime() {
        return this.__isset_bit_vector.get(5);
    }

    public void setMtimeIsSet(boolean __value) {
        this.__isset_bit_vector.set(5, __value);
    }

    /**
     * Null unsets the field; otherwise the value must be the boxed type of that field (Long for 1,
     * 2 and 4, Byte for 3 and 5, String for 6, Integer for 7) or the cast throws
     * ClassCastException. Ids outside 1 to 7 throw IllegalArgumentException.
     */
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
            case 1:
                if (__value == null) {
                    this.unsetId();
                } else {
                    this.setId(((Long) __value).longValue());
                }
                break;
            case 2:
                if (__value == null) {
                    this.unsetOther_uid();
                } else {
                    this.setOther_uid(((Long) __value).longValue());
                }
                break;
            case 3:
                if (__value == null) {
                    this.unsetDirection();
                } else {
                    this.setDirection(((Byte) __value).byteValue());
                }
                break;
            case 4:
                if (__value == null) {
                    this.unsetMid();
                } else {
                    this.setMid(((Long) __value).longValue());
                }
                break;
            case 5:
                if (__value == null) {
                    this.unsetMtype();
                } else {
                    this.setMtype(((Byte) __value).byteValue());
                }
                break;
            case 6:
                if (__value == null) {
                    this.unsetMsg();
                } else {
                    this.setMsg((String) __value);
                }
                break;
            case 7:
                if (__value == null) {
                    this.unsetMtime();
                } else {
                    this.setMtime(((Integer) __value).intValue());
                }
                break;
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }

    }

    /**
     * Returns the current value boxed whether or not the field is set, so an unset primitive
     * yields its stored value (0 on a fresh object); only msg can come back null.
     */
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
            case 1:
                return new Long(this.getId());
            case 2:
                return new Long(this.getOther_uid());
            case 3:
                return new Byte(this.getDirection());
            case 4:
                return new Long(this.getMid());
            case 5:
                return new Byte(this.getMtype());
            case 6:
                return this.getMsg();
            case 7:
                return new Integer(this.getMtime());
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * Uses the same bit test, or the null test for msg, as the per-field isSet methods; unknown
     * ids throw.
     */
    public boolean isSet(int fieldID) {
        switch (fieldID) {
            case 1:
                return this.isSetId();
            case 2:
                return this.isSetOther_uid();
            case 3:
                return this.isSetDirection();
            case 4:
                return this.isSetMid();
            case 5:
                return this.isSetMtype();
            case 6:
                return this.isSetMsg();
            case 7:
                return this.isSetMtime();
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof MsgContentP2P ? this.equals((MsgContentP2P) that) : false;
        }
    }

    /**
     * Compares the raw primitive values and ignores their isset bits, so an unset id of 0 equals a
     * set id of 0. msg matches only when both are null or both hold equal strings.
     */
    public boolean equals(MsgContentP2P that) {
        if (that == null) {
            return false;
        } else {
            if (this.id != that.id) {
                return false;
            }

            if (this.other_uid != that.other_uid) {
                return false;
            }

            if (this.direction != that.direction) {
                return false;
            }

            if (this.mid != that.mid) {
                return false;
            }

            if (this.mtype != that.mtype) {
                return false;
            }

            boolean this_present_msg = this.isSetMsg();
            boolean that_present_msg = that.isSetMsg();
            if (this_present_msg || that_present_msg) {
                if (!this_present_msg || !that_present_msg) {
                    return false;
                }

                if (!this.msg.equals(that.msg)) {
                    return false;
                }
            }

            if (this.mtime != that.mtime) {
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
     * Fields may arrive in any order. A known id with the matching wire type is stored and its bit
     * set; a known id with another type, or an unknown id, is skipped, leaving that field and its
     * bit as they were. Fields absent from the input keep their prior values, so reading into a
     * reused instance can carry old data forward.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin(metaDataMap);

        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is the stop marker that write emits through writeFieldStop; the struct end is
            // consumed before validate runs.
            if (field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            switch (field.id) {
                case 1:
                    if (field.type == 10) {
                        this.id = iprot.readI64();
                        this.setIdIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 10) {
                        this.other_uid = iprot.readI64();
                        this.setOther_uidIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 3) {
                        this.direction = iprot.readByte();
                        this.setDirectionIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 10) {
                        this.mid = iprot.readI64();
                        this.setMidIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 3) {
                        this.mtype = iprot.readByte();
                        this.setMtypeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    // No bit for msg: a successful readString makes it set by being non-null.
                    if (field.type == 11) {
                        this.msg = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7:
                    if (field.type == 8) {
                        this.mtime = iprot.readI32();
                        this.setMtimeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            // Runs after both the stored and the skipped cases, closing each field before the next
            // readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    /**
     * The primitive fields are written from their current values whatever their isset bits, so an
     * unset field still goes out with its stored value. msg alone is omitted when null, and a
     * reader then leaves its own msg unchanged.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeI64(this.id);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(OTHER_UID_FIELD_DESC);
        oprot.writeI64(this.other_uid);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(DIRECTION_FIELD_DESC);
        oprot.writeByte(this.direction);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MID_FIELD_DESC);
        oprot.writeI64(this.mid);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MTYPE_FIELD_DESC);
        oprot.writeByte(this.mtype);
        oprot.writeFieldEnd();
        if (this.msg != null) {
            oprot.writeFieldBegin(MSG_FIELD_DESC);
            oprot.writeString(this.msg);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(MTIME_FIELD_DESC);
        oprot.writeI32(this.mtime);
        oprot.writeFieldEnd();
        // The stop field tells the reader the struct is over; read's loop exits on it.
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
     * Builds the type name, then each field as name : value separated by commas. With prettyPrint
     * false every spacing string is empty, giving the form
     * MsgContentP2P(id:…,other_uid:…,…,msg:null,mtime:…) for a null msg; with it true each field
     * sits on its own line at the indent for indentLevel, values are rendered at indentLevel + 1,
     * and the closing paren uses the reduced indent.
     */
    public String toString(int indentLevel, boolean prettyPrint) {
        String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indentLevel) : "";
        String newLine = prettyPrint ? "\n" : "";
        String space = prettyPrint ? " " : "";
        StringBuilder sb = new StringBuilder("MsgContentP2P");
        sb.append(space);
        sb.append("(");
        sb.append(newLine);
        sb.append(indentStr);
        sb.append("id");
        sb.append(space);
        sb.append(":").append(space);
        // Autoboxes the long for TBaseHelper; the other fields box through valueOf, with the same
        // result.
        Long id = this.getId();
        sb.append(TBaseHelper.toString(id, indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("other_uid");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Long.valueOf(this.getOther_uid()), indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("direction");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Byte.valueOf(this.getDirection()), indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("mid");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Long.valueOf(this.getMid()), indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("mtype");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Byte.valueOf(this.getMtype()), indentLevel + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("msg");
        sb.append(space);
        sb.append(":").append(space);
        // A null msg prints the literal null instead of going through TBaseHelper.
        if (this.getMsg() == null) {
            sb.append("null");
        } else {
            sb.append(TBaseHelper.toString(this.getMsg(), indentLevel + 1, prettyPrint));
        }

        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("mtime");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(Integer.valueOf(this.getMtime()), indentLevel + 1, prettyPrint));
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
