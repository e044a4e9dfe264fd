/*
 * Holds one message record of four fields (a text body, an int time, a byte type and a long user
 * id) and moves it to and from any Thrift TProtocol. read fills the fields from a stream of tagged
 * fields until the stop marker, and write emits them back in field-id order; both call validate,
 * which checks nothing here. Presence is tracked two ways: body counts as set when it is non-null,
 * while the three primitives each own a bit in a shared BitSet that their setters, unsetters and
 * read keep current. The generic setFieldValue, getFieldValue and isSet dispatch on the numeric
 * field ids to the typed accessors.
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
public class MsgContent implements TBase, Serializable, Cloneable {
  /**
   * Struct and field descriptors used by write; each pairs a wire type code with the field id that
   * read switches on, so a change here must be matched in read and in metaDataMap.
   */
  private static final TStruct STRUCT_DESC = new TStruct("MsgContent");
  private static final TField BODY_FIELD_DESC = new TField("body", (byte)11, (short)1);
  private static final TField MTIME_FIELD_DESC = new TField("mtime", (byte)8, (short)2);
  private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte)3, (short)3);
  private static final TField UID_FIELD_DESC = new TField("uid", (byte)10, (short)4);

  /**
   * Each public field is followed by its field id constant, which equals the id in the matching
   * descriptor; the generic accessors switch on these constants.
   */
  public String body;
  public static final int BODY = 1;
  public int mtime;
  public static final int MTIME = 2;
  public byte mtype;
  public static final int MTYPE = 3;
  public long uid;
  public static final int UID = 4;

  /**
   * One presence bit per primitive field, indexed by the constants below rather than by field id
   * (mtime is field 2 but bit 0); body needs no bit because null already marks it absent.
   */
  private BitSet __isset_bit_vector = new BitSet(3);
  private static final int __MTIME_ISSET_ID = 0;
  private static final int __MTYPE_ISSET_ID = 1;
  private static final int __UID_ISSET_ID = 2;

  // requirement type 3 is "default"; value types: 11 string, 8 i32, 3 byte, 10 i64
  public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {{
    // Keyed by the field id constants; the same map is handed to readStructBegin in read.
    put(BODY, new FieldMetaData("body", (byte)3, 
        new FieldValueMetaData((byte)11)));
    put(MTIME, new FieldMetaData("mtime", (byte)3, 
        new FieldValueMetaData((byte)8)));
    put(MTYPE, new FieldMetaData("mtype", (byte)3, 
        new FieldValueMetaData((byte)3)));
    put(UID, new FieldMetaData("uid", (byte)3, 
        new FieldValueMetaData((byte)10)));
  }});

  static {
    // Runs once when the class is initialized, after metaDataMap is built, since static
    // initializers run in textual order.
    FieldMetaData.addStructMetaDataMap(MsgContent.class, metaDataMap);
  }

  /**
   * Leaves body null, the numbers zero and every presence bit clear, so no field reads as set.
   */
  public MsgContent() {
  }

  public MsgContent(
    String body,
    int mtime,
    byte mtype,
    long uid)
  {
    // Marks the three primitives set whatever their values, so passing 0 still counts as set; body
    // is set only if the given string is non-null.
    this();
    this.body = body;
    this.mtime = mtime;
    setMtimeIsSet(true);
    this.mtype = mtype;
    setMtypeIsSet(true);
    this.uid = uid;
    setUidIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MsgContent(MsgContent other) {
    // Clearing before or-ing makes the copy's presence bits exactly equal to other's; the body
    // string is shared rather than cloned, which is enough because String is immutable.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetBody()) {
      this.body = other.body;
    }
    // Primitive values are copied even when their bits are clear, so an unset field keeps its
    // stale value in the copy too.
    this.mtime = other.mtime;
    this.mtype = other.mtype;
    this.uid = other.uid;
  }

  /**
   * deepCopy and the deprecated clone both delegate to the copy constructor and so give identical
   * results.
   */
  @Override
  public MsgContent deepCopy() {
    return new MsgContent(this);
  }

  @Override
  @Deprecated
  public MsgContent clone() {
    return new MsgContent(this);
  }

  public String getBody() {
    return this.body;
  }

  public MsgContent setBody(String body) {
    this.body = body;
    return this;
  }

  public void unsetBody() {
    this.body = null;
  }

  // Returns true if field body is set (has been assigned a value) and false otherwise
  public boolean isSetBody() {
    return this.body != null;
  }

  /**
   * Only false has an effect, by nulling body; true cannot mark body set, since presence is the
   * non-null string itself, so setBody is the way to set it.
   */
  public void setBodyIsSet(boolean value) {
    if (!value) {
      this.body = null;
    }
  }

  public int getMtime() {
    return this.mtime;
  }

  /**
   * Setters record the value and its bit and return this for chaining, e.g. new
   * MsgContent().setMtime(5).setUid(7) leaves mtime and uid set and mtype unset.
   */
  public MsgContent setMtime(int mtime) {
    this.mtime = mtime;
    setMtimeIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the stored number stays, so getMtime still returns it and write
   * still emits it.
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

  public byte getMtype() {
    return this.mtype;
  }

  public MsgContent setMtype(byte mtype) {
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

  public long getUid() {
    return this.uid;
  }

  public MsgContent setUid(long uid) {
    this.uid = uid;
    setUidIsSet(true);
    return this;
  }

  public void unsetUid() {
    __isset_bit_vector.clear(__UID_ISSET_ID);
  }

  // Returns true if field uid is set (has been assigned a value) and false otherwise
  public boolean isSetUid() {
    return __isset_bit_vector.get(__UID_ISSET_ID);
  }

  public void setUidIsSet(boolean value) {
    __isset_bit_vector.set(__UID_ISSET_ID, value);
  }

  @Override
  public void setFieldValue(int fieldID, Object __value) {
    // A null value unsets the field; otherwise the value must be the field's boxed type (String
    // for body, Integer for mtime, Byte for mtype, Long for uid) or the cast throws
    // ClassCastException. Ids outside 1 to 4 throw IllegalArgumentException.
    switch (fieldID) {
    case BODY:
      if (__value == null) {
        unsetBody();
      } else {
        setBody((String)__value);
      }
      break;

    case MTIME:
      if (__value == null) {
        unsetMtime();
      } else {
        setMtime((Integer)__value);
      }
      break;

    case MTYPE:
      if (__value == null) {
        unsetMtype();
      } else {
        setMtype((Byte)__value);
      }
      break;

    case UID:
      if (__value == null) {
        unsetUid();
      } else {
        setUid((Long)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public Object getFieldValue(int fieldID) {
    // Primitives come back boxed whether or not their presence bit is set, so an unset mtime
    // yields 0 or its last value; only body can return null.
    switch (fieldID) {
    case BODY:
      return getBody();

    case MTIME:
      return new Integer(getMtime());

    case MTYPE:
      return new Byte(getMtype());

    case UID:
      return new Long(getUid());

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
  @Override
  public boolean isSet(int fieldID) {
    switch (fieldID) {
    case BODY:
      return isSetBody();
    case MTIME:
      return isSetMtime();
    case MTYPE:
      return isSetMtype();
    case UID:
      return isSetUid();
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public boolean equals(Object that) {
    // Null and any non-MsgContent object are unequal; otherwise the typed overload decides.
    if (that == null)
      return false;
    if (that instanceof MsgContent)
      return this.equals((MsgContent)that);
    return false;
  }

  public boolean equals(MsgContent that) {
    if (that == null)
      return false;

    // Body must be absent on both sides, or present on both and equal by String.equals.
    boolean this_present_body = true && this.isSetBody();
    boolean that_present_body = true && that.isSetBody();
    if (this_present_body || that_present_body) {
      if (!(this_present_body && that_present_body))
        return false;
      if (!this.body.equals(that.body))
        return false;
    }

    // Presence flags for the primitives are constant true, so their bits are ignored and only
    // values decide: an unset mtime of 0 equals a set mtime of 0.
    boolean this_present_mtime = true;
    boolean that_present_mtime = true;
    if (this_present_mtime || that_present_mtime) {
      if (!(this_present_mtime && that_present_mtime))
        return false;
      if (this.mtime != that.mtime)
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

    boolean this_present_uid = true;
    boolean that_present_uid = true;
    if (this_present_uid || that_present_uid) {
      if (!(this_present_uid && that_present_uid))
        return false;
      if (this.uid != that.uid)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash, consistent with equals because equal objects always share it.
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Hands the metadata to the protocol before the field loop begins.
    iprot.readStructBegin(metaDataMap);

    while (true)
    {
      // Each pass reads one field header; the loop ends at the stop marker that write appends
      // last.
      field = iprot.readFieldBegin();
      // type 0 marks the end of the struct
      if (field.type == 0) {
        break;
      }
      // A known id whose wire type does not match the expected code is skipped, as is any unknown
      // id, so the rest of the stream stays aligned. Fields absent from the stream keep whatever
      // value and bit this object already had, because nothing is reset first.
      switch (field.id)
      {
        case BODY:
          if (field.type == 11) {
            // Body gets no bit; the non-null string read here is what makes isSetBody true.
            this.body = iprot.readString();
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
        case MTYPE:
          if (field.type == 3) {
            this.mtype = iprot.readByte();
            setMtypeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case UID:
          if (field.type == 10) {
            this.uid = iprot.readI64();
            setUidIsSet(true);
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

    // Runs after the struct end is consumed; with no required fields it never throws here.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Validation runs before any bytes are written.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Body is the only field left out when absent; mtime, mtype and uid are always written, even
    // with clear bits, so a reader marks them set. Example: after unsetUid on an object holding
    // uid 9, the output still carries uid 9.
    if (this.body != null) {
      oprot.writeFieldBegin(BODY_FIELD_DESC);
      oprot.writeString(this.body);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(MTIME_FIELD_DESC);
    oprot.writeI32(this.mtime);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(MTYPE_FIELD_DESC);
    oprot.writeByte(this.mtype);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(UID_FIELD_DESC);
    oprot.writeI64(this.uid);
    oprot.writeFieldEnd();
    // The stop field ends the field list; read's loop depends on it to terminate.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Public and mutable: changing it alters the output of every later no-argument toString on all
   * instances of this class.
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
    // With prettyPrint false the indent, newline and space pieces are all empty, giving a one-line
    // form; true puts each field on its own line at the given indent level.
    String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
    String nl = prettyPrint ? "\n" : "";
    String sp = prettyPrint ? " " : "";
    StringBuilder sb = new StringBuilder("MsgContent");
    sb.append(sp).append("(");
    sb.append(nl);
    sb.append(indentStr);
    sb.append("body");
    sb.append(sp).append(":").append(sp);
    // Body is the only field checked for null; the primitives always print their value, set or
    // not.
    if (this.getBody() == null) {
      sb.append("null");
    } else {
      sb.append(TBaseHelper.toString(this.getBody(), indent + 1, prettyPrint));
    }
    // reduceIndent steps the closing parenthesis back one level from the field lines.
    sb.append("," + nl).append(indentStr).append("mtime").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getMtime(), indent + 1, prettyPrint)).append("," + nl).append(indentStr).append("mtype").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getMtype(), indent + 1, prettyPrint)).append("," + nl).append(indentStr).append("uid").append(sp).append(":").append(sp).append(TBaseHelper.toString(this.getUid(), indent + 1, prettyPrint)).append(nl + TBaseHelper.reduceIndent(indentStr)).append(")");
    return sb.toString();
  }

  /**
   * Called by both read and write; with every field optional it accepts any state.
   */
  public void validate() throws TException {
    // no required fields
  }

}
