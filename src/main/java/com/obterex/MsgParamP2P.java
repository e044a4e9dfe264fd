/*
 * Holds eight values as a Thrift struct and converts them to and from a Thrift protocol stream.
 * Seven primitive fields track whether they were assigned through a shared bit vector, while the
 * set field counts as assigned only when it is non-null. Callers fill an instance through the full
 * constructor, chained setters or read, and send it with write; both read and write pass through
 * validate. Generic access by numeric field id goes through setFieldValue, getFieldValue and
 * isSet, which dispatch to the typed accessors.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.TException;
import com.facebook.thrift.TFieldRequirementType;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.meta_data.SetMetaData;
import com.facebook.thrift.protocol.TField;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TSet;
import com.facebook.thrift.protocol.TStruct;
import com.facebook.thrift.protocol.TType;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Instances are mutable and their fields are public; writing a field directly bypasses its
 * assigned flag, so isSet reflects only assignments made through setters, constructors or read.
 */
public class MsgParamP2P implements TBase, Serializable, Cloneable {
  /**
   * Shared by every instance: toString() with no argument reads this flag, so changing it alters
   * the output format for all structs of this class at once.
   */
  public static boolean DEFAULT_PRETTY_PRINT = true;

  /**
   * Struct name passed to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("MsgParamP2P");
  /**
   * Each descriptor pairs a field name with its Thrift type code and field id; the codes are the
   * TType values I64, I32, BYTE and SET, and the ids must match the numeric constants below, which
   * read dispatches on.
   */
  private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte)10, (short)1);
  private static final TField NUM_FIELD_DESC = new TField("num", (byte)8, (short)2);
  private static final TField DIRECTION_FIELD_DESC = new TField("direction", (byte)3, (short)3);
  private static final TField LAST_ID_FIELD_DESC = new TField("last_id", (byte)10, (short)4);
  private static final TField LOCAL_MID_FIELD_DESC = new TField("local_mid", (byte)10, (short)5);
  private static final TField LOCAL_TIME_FIELD_DESC = new TField("local_time", (byte)8, (short)6);
  private static final TField LOCAL_ID_FIELD_DESC = new TField("local_id", (byte)10, (short)7);
  private static final TField MTYPES_FIELD_DESC = new TField("mtypes", (byte)14, (short)8);

  public long from_uid;
  public int num;
  public byte direction;
  public long last_id;
  public long local_mid;
  public int local_time;
  public long local_id;
  public Set<Byte> mtypes;
  /**
   * Field ids used as switch keys in the generic accessors, in metaDataMap and in read; they must
   * stay equal to the ids in the wire descriptors.
   */
  public static final int FROM_UID = 1;
  public static final int NUM = 2;
  public static final int DIRECTION = 3;
  public static final int LAST_ID = 4;
  public static final int LOCAL_MID = 5;
  public static final int LOCAL_TIME = 6;
  public static final int LOCAL_ID = 7;
  public static final int MTYPES = 8;

  /**
   * One bit per primitive field, indexed by the ISSET_ID constants 0 to 6; mtypes has no bit
   * because null already marks it unassigned.
   */
  private BitSet __isset_bit_vector = new BitSet(7);
  private static final int __FROM_UID_ISSET_ID = 0;
  private static final int __NUM_ISSET_ID = 1;
  private static final int __DIRECTION_ISSET_ID = 2;
  private static final int __LAST_ID_ISSET_ID = 3;
  private static final int __LOCAL_MID_ISSET_ID = 4;
  private static final int __LOCAL_TIME_ISSET_ID = 5;
  private static final int __LOCAL_ID_ISSET_ID = 6;

  /**
   * Per-field metadata keyed by field id, every entry with DEFAULT requirement; it is wrapped
   * unmodifiable and handed to readStructBegin.
   */
  public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {{
    put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64)));
    put(NUM, new FieldMetaData("num", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    put(DIRECTION, new FieldMetaData("direction", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BYTE)));
    put(LAST_ID, new FieldMetaData("last_id", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64)));
    put(LOCAL_MID, new FieldMetaData("local_mid", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64)));
    put(LOCAL_TIME, new FieldMetaData("local_time", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    put(LOCAL_ID, new FieldMetaData("local_id", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64)));
    put(MTYPES, new FieldMetaData("mtypes", TFieldRequirementType.DEFAULT, 
        new SetMetaData(TType.SET, 
            new FieldValueMetaData(TType.BYTE))));
  }});

  static {
    // Registers the metadata in the library's class-keyed registry when the class is loaded.
    FieldMetaData.addStructMetaDataMap(MsgParamP2P.class, metaDataMap);
  }

  /**
   * Leaves every primitive at zero with its flag clear, and mtypes null.
   */
  public MsgParamP2P() {
  }

  public MsgParamP2P(
      long from_uid,
      int num,
      byte direction,
      long last_id,
      long local_mid,
      int local_time,
      long local_id,
      Set<Byte> mtypes)
  {
    // Raises all seven primitive flags, but the caller's set is stored by reference, so later
    // changes to it show through this struct; a null set leaves mtypes unassigned.
    this();
    this.from_uid = from_uid;
    setFrom_uidIsSet(true);
    this.num = num;
    setNumIsSet(true);
    this.direction = direction;
    setDirectionIsSet(true);
    this.last_id = last_id;
    setLast_idIsSet(true);
    this.local_mid = local_mid;
    setLocal_midIsSet(true);
    this.local_time = local_time;
    setLocal_timeIsSet(true);
    this.local_id = local_id;
    setLocal_idIsSet(true);
    this.mtypes = mtypes;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MsgParamP2P(MsgParamP2P other) {
    // Flags are copied by clearing this vector and OR-ing in the other one, which yields an exact
    // bit copy.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.from_uid = other.from_uid;
    this.num = other.num;
    this.direction = other.direction;
    this.last_id = other.last_id;
    this.local_mid = other.local_mid;
    this.local_time = other.local_time;
    this.local_id = other.local_id;
    // The set is rebuilt into a new HashSet so the two structs never share it; Byte elements are
    // immutable, so copying their references is enough. A null source set leaves this one null.
    if (other.isSetMtypes()) {
      Set<Byte> __this__mtypes = new HashSet<Byte>();
      for (Byte other_element : other.mtypes) {
        __this__mtypes.add(other_element);
      }
      this.mtypes = __this__mtypes;
    }
  }

  /**
   * Same result as the copy constructor.
   */
  public MsgParamP2P deepCopy() {
    return new MsgParamP2P(this);
  }

  /**
   * Deprecated in favour of deepCopy, which it matches exactly.
   */
  @Deprecated
  public MsgParamP2P clone() {
    return new MsgParamP2P(this);
  }

  public long getFrom_uid() {
    return this.from_uid;
  }

  /**
   * Setters return this for chaining, e.g. new MsgParamP2P().setNum(20).setDirection((byte)1), and
   * each one raises its field's flag.
   */
  public MsgParamP2P setFrom_uid(long from_uid) {
    this.from_uid = from_uid;
    setFrom_uidIsSet(true);
    return this;
  }

  /**
   * Clears only the flag; the stored value stays, so getFrom_uid still returns it and write still
   * sends it.
   */
  public void unsetFrom_uid() {
    __isset_bit_vector.clear(__FROM_UID_ISSET_ID);
  }

  // Returns true if field from_uid is set (has been assigned a value) and false otherwise
  public boolean isSetFrom_uid() {
    return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
  }

  /**
   * Passing false has the same effect as unsetFrom_uid.
   */
  public void setFrom_uidIsSet(boolean __value) {
    __isset_bit_vector.set(__FROM_UID_ISSET_ID, __value);
  }

  public int getNum() {
    return this.num;
  }

  public MsgParamP2P setNum(int num) {
    this.num = num;
    setNumIsSet(true);
    return this;
  }

  public void unsetNum() {
    __isset_bit_vector.clear(__NUM_ISSET_ID);
  }

  // Returns true if field num is set (has been assigned a value) and false otherwise
  public boolean isSetNum() {
    return __isset_bit_vector.get(__NUM_ISSET_ID);
  }

  public void setNumIsSet(boolean __value) {
    __isset_bit_vector.set(__NUM_ISSET_ID, __value);
  }

  public byte getDirection() {
    return this.direction;
  }

  public MsgParamP2P setDirection(byte direction) {
    this.direction = direction;
    setDirectionIsSet(true);
    return this;
  }

  public void unsetDirection() {
    __isset_bit_vector.clear(__DIRECTION_ISSET_ID);
  }

  // Returns true if field direction is set (has been assigned a value) and false otherwise
  public boolean isSetDirection() {
    return __isset_bit_vector.get(__DIRECTION_ISSET_ID);
  }

  public void setDirectionIsSet(boolean __value) {
    __isset_bit_vector.set(__DIRECTION_ISSET_ID, __value);
  }

  public long getLast_id() {
    return this.last_id;
  }

  public MsgParamP2P setLast_id(long last_id) {
    this.last_id = last_id;
    setLast_idIsSet(true);
    return this;
  }

  public void unsetLast_id() {
    __isset_bit_vector.clear(__LAST_ID_ISSET_ID);
  }

  // Returns true if field last_id is set (has been assigned a value) and false otherwise
  public boolean isSetLast_id() {
    return __isset_bit_vector.get(__LAST_ID_ISSET_ID);
  }

  public void setLast_idIsSet(boolean __value) {
    __isset_bit_vector.set(__LAST_ID_ISSET_ID, __value);
  }

  public long getLocal_mid() {
    return this.local_mid;
  }

  public MsgParamP2P setLocal_mid(long local_mid) {
    this.local_mid = local_mid;
    setLocal_midIsSet(true);
    return this;
  }

  public void unsetLocal_mid() {
    __isset_bit_vector.clear(__LOCAL_MID_ISSET_ID);
  }

  // Returns true if field local_mid is set (has been assigned a value) and false otherwise
  public boolean isSetLocal_mid() {
    return __isset_bit_vector.get(__LOCAL_MID_ISSET_ID);
  }

  public void setLocal_midIsSet(boolean __value) {
    __isset_bit_vector.set(__LOCAL_MID_ISSET_ID, __value);
  }

  public int getLocal_time() {
    return this.local_time;
  }

  public MsgParamP2P setLocal_time(int local_time) {
    this.local_time = local_time;
    setLocal_timeIsSet(true);
    return this;
  }

  public void unsetLocal_time() {
    __isset_bit_vector.clear(__LOCAL_TIME_ISSET_ID);
  }

  // Returns true if field local_time is set (has been assigned a value) and false otherwise
  public boolean isSetLocal_time() {
    return __isset_bit_vector.get(__LOCAL_TIME_ISSET_ID);
  }

  public void setLocal_timeIsSet(boolean __value) {
    __isset_bit_vector.set(__LOCAL_TIME_ISSET_ID, __value);
  }

  public long getLocal_id() {
    return this.local_id;
  }

  public MsgParamP2P setLocal_id(long local_id) {
    this.local_id = local_id;
    setLocal_idIsSet(true);
    return this;
  }

  public void unsetLocal_id() {
    __isset_bit_vector.clear(__LOCAL_ID_ISSET_ID);
  }

  // Returns true if field local_id is set (has been assigned a value) and false otherwise
  public boolean isSetLocal_id() {
    return __isset_bit_vector.get(__LOCAL_ID_ISSET_ID);
  }

  public void setLocal_idIsSet(boolean __value) {
    __isset_bit_vector.set(__LOCAL_ID_ISSET_ID, __value);
  }

  public Set<Byte> getMtypes() {
    return this.mtypes;
  }

  /**
   * There is no flag to raise here; assigning null has the same effect as unsetMtypes, and the set
   * is kept by reference.
   */
  public MsgParamP2P setMtypes(Set<Byte> mtypes) {
    this.mtypes = mtypes;
    return this;
  }

  public void unsetMtypes() {
    this.mtypes = null;
  }

  // Returns true if field mtypes is set (has been assigned a value) and false otherwise
  public boolean isSetMtypes() {
    return this.mtypes != null;
  }

  /**
   * Passing true does nothing, since only a non-null set can mark the field assigned.
   */
  public void setMtypesIsSet(boolean __value) {
    if (!__value) {
      this.mtypes = null;
    }
  }

  /**
   * A null value unsets the field; otherwise the value must be the boxed type of that field (Long,
   * Integer, Byte or a Set of Byte) or the cast throws ClassCastException. An unknown id, e.g. 9,
   * throws IllegalArgumentException.
   */
  public void setFieldValue(int fieldID, Object __value) {
    switch (fieldID) {
    case FROM_UID:
      if (__value == null) {
        unsetFrom_uid();
      } else {
        setFrom_uid((Long)__value);
      }
      break;

    case NUM:
      if (__value == null) {
        unsetNum();
      } else {
        setNum((Integer)__value);
      }
      break;

    case DIRECTION:
      if (__value == null) {
        unsetDirection();
      } else {
        setDirection((Byte)__value);
      }
      break;

    case LAST_ID:
      if (__value == null) {
        unsetLast_id();
      } else {
        setLast_id((Long)__value);
      }
      break;

    case LOCAL_MID:
      if (__value == null) {
        unsetLocal_mid();
      } else {
        setLocal_mid((Long)__value);
      }
      break;

    case LOCAL_TIME:
      if (__value == null) {
        unsetLocal_time();
      } else {
        setLocal_time((Integer)__value);
      }
      break;

    case LOCAL_ID:
      if (__value == null) {
        unsetLocal_id();
      } else {
        setLocal_id((Long)__value);
      }
      break;

    case MTYPES:
      if (__value == null) {
        unsetMtypes();
      } else {
        // The element type is not checked by this cast, so a set holding non-Byte values fails
        // only later, when write unboxes its elements.
        setMtypes((Set<Byte>)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  /**
   * Returns boxed copies of the primitives whether or not their flags are set, so an unassigned
   * field reads as 0; mtypes comes back as the live set, or null.
   */
  public Object getFieldValue(int fieldID) {
    switch (fieldID) {
    case FROM_UID:
      return new Long(getFrom_uid());

    case NUM:
      return new Integer(getNum());

    case DIRECTION:
      return new Byte(getDirection());

    case LAST_ID:
      return new Long(getLast_id());

    case LOCAL_MID:
      return new Long(getLocal_mid());

    case LOCAL_TIME:
      return new Integer(getLocal_time());

    case LOCAL_ID:
      return new Long(getLocal_id());

    case MTYPES:
      return getMtypes();

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
  public boolean isSet(int fieldID) {
    switch (fieldID) {
    case FROM_UID:
      return isSetFrom_uid();
    case NUM:
      return isSetNum();
    case DIRECTION:
      return isSetDirection();
    case LAST_ID:
      return isSetLast_id();
    case LOCAL_MID:
      return isSetLocal_mid();
    case LOCAL_TIME:
      return isSetLocal_time();
    case LOCAL_ID:
      return isSetLocal_id();
    case MTYPES:
      return isSetMtypes();
    // Unknown ids throw here just as in setFieldValue and getFieldValue.
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof MsgParamP2P)
      return this.equals((MsgParamP2P)that);
    return false;
  }

  /**
   * Primitives are compared by value alone, ignoring the assigned flags, so a field left unset at
   * 0 equals one explicitly set to 0.
   */
  public boolean equals(MsgParamP2P that) {
    if (that == null)
      return false;

    if (this.from_uid != that.from_uid)
      return false;

    if (this.num != that.num)
      return false;

    if (this.direction != that.direction)
      return false;

    if (this.last_id != that.last_id)
      return false;

    if (this.local_mid != that.local_mid)
      return false;

    if (this.local_time != that.local_time)
      return false;

    if (this.local_id != that.local_id)
      return false;

    // The sets match when both are null, or when both are non-null and equal as sets, so element
    // order plays no part.
    boolean this_present_mtypes = this.isSetMtypes();
    boolean that_present_mtypes = that.isSetMtypes();
    if (this_present_mtypes || that_present_mtypes) {
      if (!(this_present_mtypes && that_present_mtypes))
        return false;
      if (!this.mtypes.equals(that.mtypes))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A constant is consistent with equals, since equal structs always get the same value; every
    // instance therefore hashes to the same bucket.
    return 0;
  }

  /**
   * Fields may arrive in any order and any of them may be absent; an absent field keeps its
   * current value and flag, so reading into a reused instance can leave earlier values in place.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin(metaDataMap);
    while (true)
    {
      field = iprot.readFieldBegin();
      // A STOP field marks the end of the struct and ends the loop.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id)
      {
        case FROM_UID:
          // A field whose wire type differs from the expected one is skipped rather than rejected,
          // leaving the field unchanged.
          if (field.type == TType.I64) {
            this.from_uid = iprot.readI64();
            setFrom_uidIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case NUM:
          if (field.type == TType.I32) {
            this.num = iprot.readI32();
            setNumIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case DIRECTION:
          if (field.type == TType.BYTE) {
            this.direction = iprot.readByte();
            setDirectionIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case LAST_ID:
          if (field.type == TType.I64) {
            this.last_id = iprot.readI64();
            setLast_idIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case LOCAL_MID:
          if (field.type == TType.I64) {
            this.local_mid = iprot.readI64();
            setLocal_midIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case LOCAL_TIME:
          if (field.type == TType.I32) {
            this.local_time = iprot.readI32();
            setLocal_timeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case LOCAL_ID:
          if (field.type == TType.I64) {
            this.local_id = iprot.readI64();
            setLocal_idIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MTYPES:
          if (field.type == TType.SET) {
            {
              TSet setHeader = iprot.readSetBegin();
              // Capacity is twice the announced count, clamped to zero when the count is negative;
              // e.g. a header of size 3 gives capacity 6.
              this.mtypes = new HashSet<Byte>(Math.max(0, 2*setHeader.size));
              // A negative size means the set length is unknown; peek for more elements instead
              for (int index = 0; 
                   (setHeader.size < 0) ? iprot.peekSet() : index < setHeader.size; 
                   ++index)
              {
                byte element;
                element = iprot.readByte();
                // Duplicate bytes collapse, so the set can end up smaller than the count in the
                // header.
                this.mtypes.add(element);
              }
              iprot.readSetEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids are skipped, so a stream carrying extra fields can still be read.
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      // Every field, skipped or not, is closed with readFieldEnd before the next header is read.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs only after the whole struct has been consumed, so any check sees the final values.
    validate();
  }

  /**
   * All seven primitives are written whether or not their flags are set, so an unset field goes
   * out as its stored value, 0 by default; mtypes is written only when non-null. validate runs
   * before any bytes are written.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
    oprot.writeI64(this.from_uid);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(NUM_FIELD_DESC);
    oprot.writeI32(this.num);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(DIRECTION_FIELD_DESC);
    oprot.writeByte(this.direction);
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
      {
        // The set header carries the element type and count, which the reader uses to size its set
        // and know how many bytes follow.
        oprot.writeSetBegin(new TSet(TType.BYTE, this.mtypes.size()));
        for (byte element : this.mtypes)
        {
          oprot.writeByte(element);
        }
        oprot.writeSetEnd();
      }
      oprot.writeFieldEnd();
    }
    // The STOP marker is what ends the read loop on the receiving side.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Uses the shared DEFAULT_PRETTY_PRINT flag and starts at indent level 1.
    return toString(DEFAULT_PRETTY_PRINT);
  }

  @Override
  public String toString(boolean prettyPrint) {
    return toString(1, prettyPrint);
  }

  @Override
  public String toString(int indent, boolean prettyPrint) {
    // With prettyPrint false, the indent, newline and space separators all become empty strings,
    // so the output is a single line of name:value pairs separated by commas.
    String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
    String newLine = prettyPrint ? "\n" : "";
    String space = prettyPrint ? " " : "";
    StringBuilder sb = new StringBuilder("MsgParamP2P");
    sb.append(space);
    sb.append("(");
    sb.append(newLine);

    sb.append(indentStr);
    sb.append("from_uid");
    sb.append(space);
    sb.append(":").append(space);
    // Nested values get indent + 1 so any multi-line output sits one level deeper than the field
    // name.
    sb.append(TBaseHelper.toString(this.getFrom_uid(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("num");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getNum(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("direction");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getDirection(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("last_id");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getLast_id(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("local_mid");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getLocal_mid(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("local_time");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getLocal_time(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("local_id");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getLocal_id(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("mtypes");
    sb.append(space);
    sb.append(":").append(space);
    // A null set prints as the word null rather than being omitted, whereas write leaves the field
    // out entirely.
    if (this.getMtypes() == null) {
      sb.append("null");
    } else {
      sb.append(TBaseHelper.toString(this.getMtypes(), indent + 1, prettyPrint));
    }
    // When pretty-printing, the closing parenthesis starts on a new line.
    sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called at the end of read and the start of write; its body is empty, so every combination of
   * set and unset fields passes, in line with the DEFAULT requirement on every field.
   */
  public void validate() throws TException {
  }

}
