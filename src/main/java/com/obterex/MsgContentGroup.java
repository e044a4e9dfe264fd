/*
 * Holds a six-field message record (three long ids, a byte type, a text message and an int time)
 * and moves it to and from any Thrift TProtocol. read consumes tagged fields until the stop marker
 * and write emits them in field-id order, each calling validate, which accepts any state. msg
 * counts as present when non-null, while the five primitives share one BitSet of presence bits
 * kept current by setters, unsetters and read. setFieldValue, getFieldValue and isSet route
 * numeric field ids to the typed accessors. Its mtype and mtime have the same types as
 * MsgContent's but different field ids (4 and 6 here, 3 and 2 there).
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

@SuppressWarnings("unused")
public class MsgContentGroup implements TBase, Serializable, Cloneable {
  /**
   * Descriptors used by write; the type code and id in each must agree with the checks in read and
   * with metaDataMap, or the field is skipped when read back.
   */
  private static final TStruct STRUCT_DESC = new TStruct("MsgContentGroup");
  private static final TField ID_FIELD_DESC = new TField("id", (byte)10, (short)1);
  private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte)10, (short)2);
  private static final TField MID_FIELD_DESC = new TField("mid", (byte)10, (short)3);
  private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte)3, (short)4);
  private static final TField MSG_FIELD_DESC = new TField("msg", (byte)11, (short)5);
  private static final TField MTIME_FIELD_DESC = new TField("mtime", (byte)8, (short)6);

  /**
   * Each public field is followed by its field id constant, equal to the wire id in the matching
   * descriptor.
   */
  public long id;
  public static final int ID = 1;
  public long from_uid;
  public static final int FROM_UID = 2;
  public long mid;
  public static final int MID = 3;
  public byte mtype;
  public static final int MTYPE = 4;
  public String msg;
  public static final int MSG = 5;
  public int mtime;
  public static final int MTIME = 6;

  /**
   * Five bits for the five primitive fields; bit index and field id differ, e.g. mtime is field 6
   * but bit 4, and msg (field 5) has no bit because null marks it absent.
   */
  private BitSet __isset_bit_vector = new BitSet(5);
  private static final int __ID_ISSET_ID = 0;
  private static final int __FROM_UID_ISSET_ID = 1;
  private static final int __MID_ISSET_ID = 2;
  private static final int __MTYPE_ISSET_ID = 3;
  private static final int __MTIME_ISSET_ID = 4;

  // requirement type 3 is "default"; value types: 10 i64, 3 byte, 11 string, 8 i32
  public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {{
    // Keyed by the field id constants and also passed to readStructBegin in read.
    put(ID, new FieldMetaData("id", (byte)3, 
        new FieldValueMetaData((byte)10)));
    put(FROM_UID, new FieldMetaData("from_uid", (byte)3, 
        new FieldValueMetaData((byte)10)));
    put(MID, new FieldMetaData("mid", (byte)3, 
        new FieldValueMetaData((byte)10)));
    put(MTYPE, new FieldMetaData("mtype", (byte)3, 
        new FieldValueMetaData((byte)3)));
    put(MSG, new FieldMetaData("msg", (byte)3, 
        new FieldValueMetaData((byte)11)));
    put(MTIME, new FieldMetaData("mtime", (byte)3, 
        new FieldValueMetaData((byte)8)));
  }});

  static {
    // Runs once at class initialization, after metaDataMap is built, since static initializers run
    // in textual order.
    FieldMetaData.addStructMetaDataMap(MsgContentGroup.class, metaDataMap);
  }

  /**
   * Starts with every number at zero, msg null and no field set.
   */
  public MsgContentGroup() {
  }

  public MsgContentGroup(
    long id,
    long from_uid,
    long mid,
    byte mtype,
    String msg,
    int mtime)
  {
    // Every primitive is marked set, zero or not; msg is set only if the argument is non-null.
    // Example: new MsgContentGroup(1, 2, 3, (byte)0, null, 0) reports five fields set and msg
    // unset.
    this();
    this.id = id;
    setIdIsSet(true);
    this.from_uid = from_uid;
    setFrom_uidIsSet(true);
    this.mid = mid;
    setMidIsSet(true);
    this.mtype = mtype;
    setMtypeIsSet(true);
    this.msg = msg;
    this.mtime = mtime;
    setMtimeIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MsgContentGroup(MsgContentGroup other) {
    // Clear then or copies other's presence bits exactly, replacing whatever this instance started
    // with.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Primitive values are copied even when unset, so stale values carry over; msg is shared as
    // the same immutable String.
    this.id = other.id;
    this.from_uid = other.from_uid;
    this.mid = other.mid;
    this.mtype = other.mtype;
    if (other.isSetMsg()) {
      this.msg = other.msg;
    }
    this.mtime = other.mtime;
  }

  /**
   * deepCopy and the deprecated clone both route through the copy constructor.
   */
  @Override
  public MsgContentGroup deepCopy() {
    return new MsgContentGroup(this);
  }

  @Override
  @Deprecated
  public MsgContentGroup clone() {
    return new MsgContentGroup(this);
  }

  public long getId() {
    return this.id;
  }

  /**
   * Setters record the value and its bit and return this for chaining, e.g. new
   * MsgContentGroup().setId(5).setMid(8) leaves only id and mid set.
   */
  public MsgContentGroup setId(long id) {
    this.id = id;
    setIdIsSet(true);
    return this;
  }

  /**
   * Clears just the bit; id keeps its value, which getId returns and write still sends.
   */
  public void unsetId() {
    __isset_bit_vector.clear(__ID_ISSET_ID);
  }

  // Returns true if field id is set (has been assigned a value) and false otherwise
  public boolean isSetId() {
    return __isset_bit_vector.get(__ID_ISSET_ID);
  }

  public void setIdIsSet(boolean value) {
    __isset_bit_vector.set(__ID_ISSET_ID, value);
  }

  public long getFrom_uid() {
    return this.from_uid;
  }

  public MsgContentGroup setFrom_uid(long from_uid) {
    this.from_uid = from_uid;
    setFrom_uidIsSet(true);
    return this;
  }

  public void unsetFrom_uid() {
    __isset_bit_vector.clear(__FROM_UID_ISSET_ID);
  }

  // Returns true if field from_uid is set (has been assigned a value) and false otherwise
  public boolean isSetFrom_uid() {
    return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
  }

  public void setFrom_uidIsSet(boolean value) {
    __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
  }

  public long getMid() {
    return this.mid;
  }

  public MsgContentGroup setMid(long mid) {
    this.mid = mid;
    setMidIsSet(true);
    return this;
  }

  public void unsetMid() {
    __isset_bit_vector.clear(__MID_ISSET_ID);
  }

  // Returns true if field mid is set (has been assigned a value) and false otherwise
  public boolean isSetMid() {
    return __isset_bit_vector.get(__MID_ISSET_ID);
  }

  public void setMidIsSet(boolean value) {
    __isset_bit_vector.set(__MID_ISSET_ID, value);
  }

  public byte getMtype() {
    return this.mtype;
  }

  public MsgContentGroup setMtype(byte mtype) {
    this.mtype = mtype;
    setMtypeIsSet(true);
    return this;
  }

  public void unsetMtype() {
    __isset_bit_vector.clear(__MTYPE_ISSET_ID);
  }

  // Returns true if field mtype is set (has been assigned a value) and false otherwise
  public boolean isSetMtype() {
    return __isset_bit_vector.get(__MTYPE_ISSET_ID);
  }

  public void setMtypeIsSet(boolean value) {
    __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
  }

  public String getMsg() {
    return this.msg;
  }

  /**
   * Unlike the primitive setters this touches no bit; a null argument leaves msg unset.
   */
  public MsgContentGroup setMsg(String msg) {
    this.msg = msg;
    return this;
  }

  public void unsetMsg() {
    this.msg = null;
  }

  // Returns true if field msg is set (has been assigned a value) and false otherwise
  public boolean isSetMsg() {
    return this.msg != null;
  }

  /**
   * Only false acts, by nulling msg; true cannot mark msg set without a string, so it does
   * nothing.
   */
  public void setMsgIsSet(boolean value) {
    if (!value) {
      this.msg = null;
    }
  }

  public int getMtime() {
    return this.mtime;
  }

  public MsgContentGroup setMtime(int mtime) {
    this.mtime = mtime;
    setMtimeIsSet(true);
    return this;
  }

  /**
   * As with the other primitives, unsetting keeps the old number in mtime.
   */
  public void unsetMtime() {
    __isset_bit_vector.clear(__MTIME_ISSET_ID);
  }

  // Returns true if field mtime is set (has been assigned a value) and false otherwise
  public boolean isSetMtime() {
    return __isset_bit_vector.get(__MTIME_ISSET_ID);
  }

  public void setMtimeIsSet(boolean value) {
    __isset_bit_vector.set(__MTIME_ISSET_ID, value);
  }

  @Override
  public void setFieldValue(int fieldID, Object __value) {
    // Null unsets the field; a non-null value must be the field's boxed type (Long for id,
    // from_uid and mid, Byte for mtype, String for msg, Integer for mtime) or the cast throws
    // ClassCastException. Ids outside 1 to 6 throw IllegalArgumentException.
    switch (fieldID) {
    case ID:
      if (__value == null) {
        unsetId();
      } else {
        setId((Long)__value);
      }
      break;

    case FROM_UID:
      if (__value == null) {
        unsetFrom_uid();
      } else {
        setFrom_uid((Long)__value);
      }
      break;

    case MID:
      if (__value == null) {
        unsetMid();
      } else {
        setMid((Long)__value);
      }
      break;

    case MTYPE:
      if (__value == null) {
        unsetMtype();
      } else {
        setMtype((Byte)__value);
      }
      break;

    case MSG:
      if (__value == null) {
        unsetMsg();
      } else {
        setMsg((String)__value);
      }
      break;

    case MTIME:
      if (__value == null) {
        unsetMtime();
      } else {
        setMtime((Integer)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public Object getFieldValue(int fieldID) {
    // Boxes the current primitive even if its bit is clear, so an unset id yields 0 or its last
    // value; only msg can return null.
    switch (fieldID) {
    case ID:
      return new Long(getId());

    case FROM_UID:
      return new Long(getFrom_uid());

    case MID:
      return new Long(getMid());

    case MTYPE:
      return new Byte(getMtype());

    case MSG:
      return getMsg();

    case MTIME:
      return new Integer(getMtime());

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
  @Override
  public boolean isSet(int fieldID) {
    // Delegates to the per-field checks; an unknown id throws rather than answering false.
    switch (fieldID) {
    case ID:
      return isSetId();
    case FROM_UID:
      return isSetFrom_uid();
    case MID:
      return isSetMid();
    case MTYPE:
      return isSetMtype();
    case MSG:
      return isSetMsg();
    case MTIME:
      return isSetMtime();
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public boolean equals(Object that) {
    // Null and other types are unequal; MsgContentGroup arguments go to the typed overload.
    if (that == null)
      return false;
    if (that instanceof MsgContentGroup)
      return this.equals((MsgContentGroup)that);
    return false;
  }

  public boolean equals(MsgContentGroup that) {
    if (that == null)
      return false;

    // The presence flags for primitives are constant true, so the inner mismatch test never fires
    // and only values are compared; an unset id of 0 equals a set id of 0.
    boolean this_present_id = true;
    boolean that_present_id = true;
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (this.id != that.id)
        return false;
    }

    boolean this_present_from_uid = true;
    boolean that_present_from_uid = true;
    if (this_present_from_uid || that_present_from_uid) {
      if (!(this_present_from_uid && that_present_from_uid))
        return false;
      if (this.from_uid != that.from_uid)
        return false;
    }

    boolean this_present_mid = true;
    boolean that_present_mid = true;
    if (this_present_mid || that_present_mid) {
      if (!(this_present_mid && that_present_mid))
        return false;
      if (this.mid != that.mid)
        return false;
    }

    boolean this_present_mtype = true;
    boolean that_present_mtype = true;
    if (this_present_mtype || that_present_mtype) {
      if (!(this_present_mtype && that_present_mtype))
        return false;
      if (this.mtype != that.mtype)
        return false;
    }

    // msg alone uses real presence: both null passes, one null fails, and two strings must be
    // equal.
    boolean this_present_msg = true && this.isSetMsg();
    boolean that_present_msg = true && that.isSetMsg();
    if (this_present_msg || that_present_msg) {
      if (!(this_present_msg && that_present_msg))
        return false;
      if (!this.msg.equals(that.msg))
        return false;
    }

    boolean this_present_mtime = true;
    boolean that_present_mtime = true;
    if (this_present_mtime || that_present_mtime) {
      if (!(this_present_mtime && that_present_mtime))
        return false;
      if (this.mtime != that.mtime)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Every instance hashes to 0, which keeps hashCode consistent with equals.
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Hands the metadata to the protocol before the field loop.
    iprot.readStructBegin(metaDataMap);

    while (true)
    {
      // One header per pass; the loop exits at the stop marker that write appends.
      field = iprot.readFieldBegin();
      // type 0 marks the end of the struct
      if (field.type == 0) {
        break;
      }
      // Each known id is read only when its wire type matches; a mismatch or an unknown id is
      // skipped so the rest of the stream stays aligned. Fields missing from the stream keep their
      // earlier values and bits, since nothing is cleared first.
      switch (field.id)
      {
        case ID:
          if (field.type == 10) {
            this.id = iprot.readI64();
            setIdIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case FROM_UID:
          if (field.type == 10) {
            this.from_uid = iprot.readI64();
            setFrom_uidIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MID:
          if (field.type == 10) {
            this.mid = iprot.readI64();
            setMidIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MTYPE:
          if (field.type == 3) {
            this.mtype = iprot.readByte();
            setMtypeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MSG:
          if (field.type == 11) {
            // No bit to set: msg being non-null is its presence.
            this.msg = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MTIME:
          if (field.type == 8) {
            this.mtime = iprot.readI32();
            setMtimeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Checked after the struct end; nothing is required, so it never throws here.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Runs before the struct header is written.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Primitives are written unconditionally, bit or not, so after unsetMid the old mid value
    // still goes out and a reader marks it set.
    oprot.writeFieldBegin(ID_FIELD_DESC);
    oprot.writeI64(this.id);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
    oprot.writeI64(this.from_uid);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(MID_FIELD_DESC);
    oprot.writeI64(this.mid);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(MTYPE_FIELD_DESC);
    oprot.writeByte(this.mtype);
    oprot.writeFieldEnd();
    // msg is the only field left out when absent; the rest keep field-id order.
    if (this.msg != null) {
      oprot.writeFieldBegin(MSG_FIELD_DESC);
      oprot.writeString(this.msg);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(MTIME_FIELD_DESC);
    oprot.writeI32(this.mtime);
    oprot.writeFieldEnd();
    // The stop field ends the list and is what read's loop waits for.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Public and mutable; changing it switches the format of every later no-argument toString on all
   * instances.
   */
  public static boolean DEFAULT_PRETTY_PRINT = true;

  // Returns a string representation of this object, formatted according to DEFAULT_PRETTY_PRINT
  @Override
  public String toString() {
    return toString(DEFAULT_PRETTY_PRINT);
  }

  // Returns a string representation of this object. You can specify whether you want to use linebreaks 
  // and indentation or not in the return value.
  @Override
  public String toString(boolean prettyPrint) {
    return toString(1, prettyPrint);
  }

  @Override
  public String toString(int indent, boolean prettyPrint) {
    // prettyPrint false empties the indent, newline and space pieces for a one-line result; true
    // places each field on its own line at the given indent level.
    String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
    String nl = prettyPrint ? "\n" : "";
    String sp = prettyPrint ? " " : "";
    StringBuilder sb = new StringBuilder("MsgContentGroup");
    sb.append(sp).append("(");
    sb.append(nl);
    sb.append(indentStr);
    sb.append("id");
    sb.append(sp).append(":").append(sp);
    sb.append(TBaseHelper.toString(this.getId(), indent + 1, prettyPrint));
    sb.append("," + nl).append(indentStr).append("from_uid").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getFrom_uid(), indent + 1, prettyPrint)).append("," + nl).append(indentStr).append("mid").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getMid(), indent + 1, prettyPrint)).append("," + nl).append(indentStr).append("mtype").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getMtype(), indent + 1, prettyPrint)).append("," + nl).append(indentStr).append("msg").append(sp).append(":").append(sp);
    // msg is the only field that can be null, and then the literal null is printed.
    if (this.getMsg() == null) {
      sb.append("null");
    } else {
      sb.append(TBaseHelper.toString(this.getMsg(), indent + 1, prettyPrint));
    }
    // reduceIndent moves the closing parenthesis back one level from the field lines.
    sb.append("," + nl).append(indentStr).append("mtime").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getMtime(), indent + 1, prettyPrint)).append(nl + TBaseHelper.reduceIndent(indentStr)).append(")");
    return sb.toString();
  }

  /**
   * Shared by read and write; with no required field any mix of set and unset fields passes.
   */
  public void validate() throws TException {
    // no required fields
  }

}
