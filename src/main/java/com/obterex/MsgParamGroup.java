/*
 * Holds six numeric fields and a set of byte values as a Thrift struct, and moves it to and from a
 * TProtocol. Presence of the six numeric fields is tracked in a shared bit vector, one bit each,
 * while the byte set counts as present only when its reference is non-null. read fills fields by
 * their numeric ids and type codes, skipping anything unexpected, and write emits them in id order
 * ending with a stop marker. The id-keyed methods setFieldValue, getFieldValue and isSet route to
 * the named accessors, and a static metadata map describes the same seven fields.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.TException;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.meta_data.SetMetaData;
import com.facebook.thrift.protocol.TField;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TSet;
import com.facebook.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Field ids 1 to 7 are shared by the descriptors, the public id constants, the switch cases and
 * the metadata map, so a field that is added or renumbered must change in all four places.
 */
public class MsgParamGroup implements TBase, Serializable, Cloneable {
    /**
     * Read by the no-argument toString, so changing it switches every instance between multi-line
     * and single-line output at once.
     */
    public static boolean DEFAULT_PRETTY_PRINT = true;
    private static final TStruct STRUCT_DESC = new TStruct("MsgParamGroup");
    /**
     * Each descriptor pairs a field name with its Thrift type code and id; write sends these, and
     * read checks incoming type codes against the same values: 10 for the 64-bit fields, 8 for the
     * 32-bit ones and 14 for the set.
     */
    private static final TField GROUP_ID_FIELD_DESC = new TField("group_id", (byte)10, (short)1);
    private static final TField NUM_FIELD_DESC = new TField("num", (byte)8, (short)2);
    private static final TField LAST_ID_FIELD_DESC = new TField("last_id", (byte)10, (short)3);
    private static final TField LOCAL_MID_FIELD_DESC = new TField("local_mid", (byte)10, (short)4);
    private static final TField LOCAL_TIME_FIELD_DESC = new TField("local_time", (byte)8, (short)5);
    private static final TField LOCAL_ID_FIELD_DESC = new TField("local_id", (byte)10, (short)6);
    private static final TField MTYPES_FIELD_DESC = new TField("mtypes", (byte)14, (short)7);
    /**
     * Public field ids for the id-keyed methods; each equals the id in the matching descriptor.
     */
    public static final int GROUP_ID = 1;
    public static final int NUM = 2;
    public static final int LAST_ID = 3;
    public static final int LOCAL_MID = 4;
    public static final int LOCAL_TIME = 5;
    public static final int LOCAL_ID = 6;
    public static final int MTYPES = 7;
    /**
     * Bit positions in the isset vector for the six primitive fields. The accessors below use the
     * literal positions 0 to 5 in this same order, so the two must stay in step. The set field has
     * no bit.
     */
    private static final int __GROUP_ID_ISSET_ID = 0;
    private static final int __NUM_ISSET_ID = 1;
    private static final int __LAST_ID_ISSET_ID = 2;
    private static final int __LOCAL_MID_ISSET_ID = 3;
    private static final int __LOCAL_TIME_ISSET_ID = 4;
    private static final int __LOCAL_ID_ISSET_ID = 5;
    /**
     * A primitive cannot be null to mark absence, so each gets a bit. The bits drive isSet and the
     * isSet accessors, but write and equals treat every primitive as present regardless.
     */
    private BitSet __isset_bit_vector;
    public long group_id;
    public int num;
    public long last_id;
    public long local_mid;
    public int local_time;
    public long local_id;
    /**
     * Stored by reference from the constructor and the setter and returned as is by the getter, so
     * outside changes to that set show through here; null means absent.
     */
    public Set<Byte> mtypes;
    /**
     * Filled once in the static block at the end and read-only afterwards.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;
    /**
     * Starts with every primitive at its Java default, every isset bit clear and mtypes null.
     */
    public MsgParamGroup() {
        this.__isset_bit_vector = new BitSet(6);
    }

    /**
     * Marks all six primitive fields as set. mtypes is present only if the argument is non-null,
     * and the set passed in is kept, not copied.
     */
    public MsgParamGroup(long group_id, int num, long last_id, long local_mid, int local_time, long local_id, Set<Byte> mtypes) {
        this();
        this.group_id = group_id;
        this.setGroup_idIsSet(true);
        this.num = num;
        this.setNumIsSet(true);
        this.last_id = last_id;
        this.setLast_idIsSet(true);
        this.local_mid = local_mid;
        this.setLocal_midIsSet(true);
        this.local_time = local_time;
        this.setLocal_timeIsSet(true);
        this.local_id = local_id;
        this.setLocal_idIsSet(true);
        this.mtypes = mtypes;
    }

    /**
     * Copies the isset bits and primitive values and builds a new HashSet with the same elements,
     * so later adds or removes on either object's set do not affect the other. A null set in the
     * source stays null here.
     */
    public MsgParamGroup(MsgParamGroup other) {
        this.__isset_bit_vector = new BitSet(6);
        this.__isset_bit_vector.clear();
        // Clearing and then OR-ing in the source bits leaves this vector equal to the source's.
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.group_id = other.group_id;
        this.num = other.num;
        this.last_id = other.last_id;
        this.local_mid = other.local_mid;
        this.local_time = other.local_time;
        this.local_id = other.local_id;
        if (other.isSetMtypes()) {
            // A fresh HashSet is used whatever Set implementation the source holds.
            Set<Byte> __this__mtypes = new HashSet();
            Iterator iterator = other.mtypes.iterator();

            while(iterator.hasNext()) {
                Byte other_element = (Byte)iterator.next();
                __this__mtypes.add(other_element);
            }

            this.mtypes = __this__mtypes;
        }

    }

    /**
     * Both deepCopy and clone go through the copy constructor, so they give identical results.
     */
    @Override
    public MsgParamGroup deepCopy() {
        return new MsgParamGroup(this);
    }

    @Override
    @Deprecated
    public MsgParamGroup clone() {
        return new MsgParamGroup(this);
    }

    public long getGroup_id() {
        return this.group_id;
    }

    /**
     * Stores the value and marks it set, returning this so calls chain, as in new
     * MsgParamGroup().setGroup_id(1).setNum(2).
     */
    public MsgParamGroup setGroup_id(long group_id) {
        this.group_id = group_id;
        this.setGroup_idIsSet(true);
        return this;
    }

    /**
     * Clears only the isset bit. The stored value stays, and the getter, write and equals still
     * see it; the other unset methods for primitives behave the same way.
     */
    public void unsetGroup_id() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetGroup_id() {
        return this.__isset_bit_vector.get(0);
    }

    /**
     * Sets or clears bit 0; the other IsSet helpers do the same for bits 1 to 5.
     */
    public void setGroup_idIsSet(boolean __value) {
        this.__isset_bit_vector.set(0, __value);
    }

    public int getNum() {
        return this.num;
    }

    public MsgParamGroup setNum(int num) {
        this.num = num;
        this.setNumIsSet(true);
        return this;
    }

    public void unsetNum() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetNum() {
        return this.__isset_bit_vector.get(1);
    }

    public void setNumIsSet(boolean __value) {
        this.__isset_bit_vector.set(1, __value);
    }

    public long getLast_id() {
        return this.last_id;
    }

    public MsgParamGroup setLast_id(long last_id) {
        this.last_id = last_id;
        this.setLast_idIsSet(true);
        return this;
    }

    public void unsetLast_id() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetLast_id() {
        return this.__isset_bit_vector.get(2);
    }

    public void setLast_idIsSet(boolean __value) {
        this.__isset_bit_vector.set(2, __value);
    }

    public long getLocal_mid() {
        return this.local_mid;
    }

    public MsgParamGroup setLocal_mid(long local_mid) {
        this.local_mid = local_mid;
        this.setLocal_midIsSet(true);
        return this;
    }

    public void unsetLocal_mid() {
        this.__isset_bit_vector.clear(3);
    }

    public boolean isSetLocal_mid() {
        return this.__isset_bit_vector.get(3);
    }

    public void setLocal_midIsSet(boolean __value) {
        this.__isset_bit_vector.set(3, __value);
    }

    public int getLocal_time() {
        return this.local_time;
    }

    public MsgParamGroup setLocal_time(int local_time) {
        this.local_time = local_time;
        this.setLocal_timeIsSet(true);
        return this;
    }

    public void unsetLocal_time() {
        this.__isset_bit_vector.clear(4);
    }

    public boolean isSetLocal_time() {
        return this.__isset_bit_vector.get(4);
    }

    public void setLocal_timeIsSet(boolean __value) {
        this.__isset_bit_vector.set(4, __value);
    }

    public long getLocal_id() {
        return this.local_id;
    }

    public MsgParamGroup setLocal_id(long local_id) {
        this.local_id = local_id;
        this.setLocal_idIsSet(true);
        return this;
    }

    public void unsetLocal_id() {
        this.__isset_bit_vector.clear(5);
    }

    public boolean isSetLocal_id() {
        return this.__isset_bit_vector.get(5);
    }

    public void setLocal_idIsSet(boolean __value) {
        this.__isset_bit_vector.set(5, __value);
    }

    public Set<Byte> getMtypes() {
        return this.mtypes;
    }

    /**
     * There is no bit to set here; passing null makes the field absent.
     */
    public MsgParamGroup setMtypes(Set<Byte> mtypes) {
        this.mtypes = mtypes;
        return this;
    }

    public void unsetMtypes() {
        this.mtypes = null;
    }

    public boolean isSetMtypes() {
        return this.mtypes != null;
    }

    /**
     * Only false has an effect, clearing the reference. true leaves the field unchanged because
     * presence comes from the reference itself.
     */
    public void setMtypesIsSet(boolean __value) {
        if (!__value) {
            this.mtypes = null;
        }

    }

    /**
     * A null value unsets the field; any other value is cast and unboxed, so a Long passed for
     * field 2 throws ClassCastException, and field 7 accepts any Set without checking its
     * elements. An id outside 1 to 7 throws IllegalArgumentException.
     */
    @Override
    public void setFieldValue(int fieldID, Object __value) {
        switch(fieldID) {
            case 1:
                if (__value == null) {
                    this.unsetGroup_id();
                } else {
                    this.setGroup_id((Long)__value);
                }
                break;
            case 2:
                if (__value == null) {
                    this.unsetNum();
                } else {
                    this.setNum((Integer)__value);
                }
                break;
            case 3:
                if (__value == null) {
                    this.unsetLast_id();
                } else {
                    this.setLast_id((Long)__value);
                }
                break;
            case 4:
                if (__value == null) {
                    this.unsetLocal_mid();
                } else {
                    this.setLocal_mid((Long)__value);
                }
                break;
            case 5:
                if (__value == null) {
                    this.unsetLocal_time();
                } else {
                    this.setLocal_time((Integer)__value);
                }
                break;
            case 6:
                if (__value == null) {
                    this.unsetLocal_id();
                } else {
                    this.setLocal_id((Long)__value);
                }
                break;
            case 7:
                if (__value == null) {
                    this.unsetMtypes();
                } else {
                    this.setMtypes((Set)__value);
                }
                break;
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }

    }

    /**
     * Returns the boxed current value even when its isset bit is clear, so an unset field 1 yields
     * 0. Field 7 returns the set reference itself, or null when absent.
     */
    @Override
    public Object getFieldValue(int fieldID) {
        switch(fieldID) {
            case 1:
                return new Long(this.getGroup_id());
            case 2:
                return new Integer(this.getNum());
            case 3:
                return new Long(this.getLast_id());
            case 4:
                return new Long(this.getLocal_mid());
            case 5:
                return new Integer(this.getLocal_time());
            case 6:
                return new Long(this.getLocal_id());
            case 7:
                return this.getMtypes();
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * Ids 1 to 6 report their isset bits, and id 7 reports whether mtypes is non-null.
     */
    @Override
    public boolean isSet(int fieldID) {
        switch(fieldID) {
            case 1:
                return this.isSetGroup_id();
            case 2:
                return this.isSetNum();
            case 3:
                return this.isSetLast_id();
            case 4:
                return this.isSetLocal_mid();
            case 5:
                return this.isSetLocal_time();
            case 6:
                return this.isSetLocal_id();
            case 7:
                return this.isSetMtypes();
            default:
                throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * Any object that is not a MsgParamGroup, including null, compares unequal.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof MsgParamGroup ? this.equals((MsgParamGroup)that) : false;
        }
    }

    /**
     * Compares field by field and returns at the first difference. The six primitives are always
     * treated as present, so isset bits are ignored: an object with group_id unset compares equal
     * to one with group_id explicitly set to 0.
     */
    public boolean equals(MsgParamGroup that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_group_id = true;
            boolean that_present_group_id = true;
            if (this_present_group_id || that_present_group_id) {
                if (!this_present_group_id || !that_present_group_id) {
                    return false;
                }

                if (this.group_id != that.group_id) {
                    return false;
                }
            }

            boolean this_present_num = true;
            boolean that_present_num = true;
            if (this_present_num || that_present_num) {
                if (!this_present_num || !that_present_num) {
                    return false;
                }

                if (this.num != that.num) {
                    return false;
                }
            }

            boolean this_present_last_id = true;
            boolean that_present_last_id = true;
            if (this_present_last_id || that_present_last_id) {
                if (!this_present_last_id || !that_present_last_id) {
                    return false;
                }

                if (this.last_id != that.last_id) {
                    return false;
                }
            }

            boolean this_present_local_mid = true;
            boolean that_present_local_mid = true;
            if (this_present_local_mid || that_present_local_mid) {
                if (!this_present_local_mid || !that_present_local_mid) {
                    return false;
                }

                if (this.local_mid != that.local_mid) {
                    return false;
                }
            }

            boolean this_present_local_time = true;
            boolean that_present_local_time = true;
            if (this_present_local_time || that_present_local_time) {
                if (!this_present_local_time || !that_present_local_time) {
                    return false;
                }

                if (this.local_time != that.local_time) {
                    return false;
                }
            }

            boolean this_present_local_id = true;
            boolean that_present_local_id = true;
            if (this_present_local_id || that_present_local_id) {
                if (!this_present_local_id || !that_present_local_id) {
                    return false;
                }

                if (this.local_id != that.local_id) {
                    return false;
                }
            }

            // Only mtypes uses real presence. Two nulls count as equal and one null as unequal;
            // otherwise the sets are compared with Set.equals, which ignores iteration order.
            boolean this_present_mtypes = true && this.isSetMtypes();
            boolean that_present_mtypes = true && that.isSetMtypes();
            if (this_present_mtypes || that_present_mtypes) {
                if (!this_present_mtypes || !that_present_mtypes) {
                    return false;
                }

                if (!this.mtypes.equals(that.mtypes)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns 0 for every instance, which stays consistent with equals whatever the field values.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Reads field headers until the stop marker of type 0. Each field whose id and type code both
     * match is assigned, and the rest are skipped, so unknown or mistyped fields are dropped
     * without error. Fields are not reset first: a field absent from the input keeps its earlier
     * value and isset bit.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin(metaDataMap);

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            TSet setInfo;
            switch(field.id) {
                case 1:
                    // A wrong type code for a known id is skipped like an unknown field rather
                    // than raising an error; the same holds for ids 2 to 7.
                    if (field.type == 10) {
                        this.group_id = iprot.readI64();
                        this.setGroup_idIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 8) {
                        this.num = iprot.readI32();
                        this.setNumIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 10) {
                        this.last_id = iprot.readI64();
                        this.setLast_idIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 10) {
                        this.local_mid = iprot.readI64();
                        this.setLocal_midIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 8) {
                        this.local_time = iprot.readI32();
                        this.setLocal_timeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == 10) {
                        this.local_id = iprot.readI64();
                        this.setLocal_idIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7:
                    if (field.type == 14) {
                        setInfo = iprot.readSetBegin();
                        // Each arrival of field 7 replaces the whole set. The capacity is twice
                        // the declared size, so a size of 5 gives 10, and a negative size gives 0.
                        this.mtypes = new HashSet(Math.max(0, 2 * setInfo.size));

                        // a negative size means the element count is unknown; peek until the set ends
                        for(int index = 0; setInfo.size < 0 ? iprot.peekSet() : index < setInfo.size; ++index) {
                            // Duplicate bytes in the input collapse into one element, so the set
                            // can end up smaller than the declared size.
                            byte element = iprot.readByte();
                            this.mtypes.add(element);
                        }

                        iprot.readSetEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unknown ids are skipped using their type code, which keeps the stream
                    // aligned for the next field header.
                    TProtocolUtil.skip(iprot, field.type);
            }

            // Runs after every field, including skipped ones, to close the header opened by
            // readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes fields in id order 1 to 7. The six primitives are always written, even with their
     * isset bit clear, so an unset field goes out as its stored value; only mtypes is left out,
     * and only when it is null.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(GROUP_ID_FIELD_DESC);
        oprot.writeI64(this.group_id);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(NUM_FIELD_DESC);
        oprot.writeI32(this.num);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LAST_ID_FIELD_DESC);
        oprot.writeI64(this.last_id);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LOCAL_MID_FIELD_DESC);
        oprot.writeI64(this.local_mid);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LOCAL_TIME_FIELD_DESC);
        oprot.writeI32(this.local_time);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(LOCAL_ID_FIELD_DESC);
        oprot.writeI64(this.local_id);
        oprot.writeFieldEnd();
        if (this.mtypes != null) {
            oprot.writeFieldBegin(MTYPES_FIELD_DESC);
            // The set header declares element type 3 and the current size, which matches the
            // single byte written per element. Elements go out in the set's own iteration order,
            // which need not be sorted.
            oprot.writeSetBegin(new TSet((byte)3, this.mtypes.size()));
            Iterator iterator = this.mtypes.iterator();

            while(iterator.hasNext()) {
                byte element = (Byte)iterator.next();
                oprot.writeByte(element);
            }

            oprot.writeSetEnd();
            oprot.writeFieldEnd();
        }

        // read's loop looks for this stop marker to end the struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        return this.toString(DEFAULT_PRETTY_PRINT);
    }

    @Override
    public String toString(boolean prettyPrint) {
        // Starts at indent level 1.
        return this.toString(1, prettyPrint);
    }

    /**
     * With prettyPrint each field goes on its own line, indented by the helper's string for the
     * given level, and nested values get level plus one. Without it, the newline, space and indent
     * strings are all empty, so everything joins on one line. Every primitive is printed whether
     * or not its isset bit is set.
     */
    @Override
    public String toString(int indent, boolean prettyPrint) {
        String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
        String newLine = prettyPrint ? "\n" : "";
        String space = prettyPrint ? " " : "";
        StringBuilder sb = new StringBuilder("MsgParamGroup");
        sb.append(space);
        sb.append("(");
        sb.append(newLine);
        sb.append(indentStr);
        sb.append("group_id");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(this.getGroup_id(), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("num");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(new Integer(this.getNum()), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("last_id");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(new Long(this.getLast_id()), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("local_mid");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(new Long(this.getLocal_mid()), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("local_time");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(new Integer(this.getLocal_time()), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("local_id");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(new Long(this.getLocal_id()), indent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indentStr);
        sb.append("mtypes");
        sb.append(space);
        sb.append(":").append(space);
        // A null set prints as the word null instead of going through the helper.
        if (this.getMtypes() == null) {
            sb.append("null");
        } else {
            sb.append(TBaseHelper.toString(this.getMtypes(), indent + 1, prettyPrint));
        }

        // The closing parenthesis follows the indent reduced by one level.
        sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Contains no checks, so both read and write accept any combination of set and unset fields.
     */
    public void validate() throws TException {
    }

    static {
        // Every field gets requirement code 3 and a value type matching its descriptor; mtypes is
        // described as a set (14) of bytes (3). The map is wrapped read-only and registered with
        // FieldMetaData under this class, and read passes it to readStructBegin.
        Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap();
        tmpMetaDataMap.put(1, new FieldMetaData("group_id", (byte)3, new FieldValueMetaData((byte)10)));
        tmpMetaDataMap.put(2, new FieldMetaData("num", (byte)3, new FieldValueMetaData((byte)8)));
        tmpMetaDataMap.put(3, new FieldMetaData("last_id", (byte)3, new FieldValueMetaData((byte)10)));
        tmpMetaDataMap.put(4, new FieldMetaData("local_mid", (byte)3, new FieldValueMetaData((byte)10)));
        tmpMetaDataMap.put(5, new FieldMetaData("local_time", (byte)3, new FieldValueMetaData((byte)8)));
        tmpMetaDataMap.put(6, new FieldMetaData("local_id", (byte)3, new FieldValueMetaData((byte)10)));
        tmpMetaDataMap.put(7, new FieldMetaData("mtypes", (byte)3, new SetMetaData((byte)14, new FieldValueMetaData((byte)3))));
        metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
        FieldMetaData.addStructMetaDataMap(MsgParamGroup.class, metaDataMap);
    }
}
