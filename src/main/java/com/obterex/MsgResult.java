/*
 * Holds a Thrift struct of four primitive fields (msg_type, from_xid, num, offset) and a list of
 * MsgContent, and moves it to and from a TProtocol stream. read walks the incoming fields by
 * numeric id, fills the matching members and skips anything it does not recognise. write emits the
 * four primitives every time and the list only when it is non-null. Primitives cannot be null, so
 * a BitSet records which of them have been assigned, while the list counts as present whenever it
 * is non-null. A static metadata map describing the fields is built once and registered with
 * FieldMetaData when the class loads.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.TException;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.meta_data.ListMetaData;
import com.facebook.thrift.meta_data.StructMetaData;
import com.facebook.thrift.protocol.TField;
import com.facebook.thrift.protocol.TList;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgResult implements TBase, Serializable, Cloneable {
  /**
   * Public and mutable, so changing it alters what the no-argument toString() prints for every
   * instance at once.
   */
  public static boolean DEFAULT_PRETTY_PRINT = true;

  private static final TStruct STRUCT_DESC = new TStruct("MsgResult");
  /**
   * The short in each descriptor is the field's wire id and must equal the matching int constant
   * below, because read dispatches on those constants, not on these descriptors.
   */
  private static final TField MSG_TYPE_FIELD_DESC = new TField("msg_type", (byte) 3, (short)1);
  private static final TField FROM_XID_FIELD_DESC = new TField("from_xid", (byte) 10, (short)2);
  private static final TField NUM_FIELD_DESC = new TField("num", (byte) 8, (short)3);
  private static final TField OFFSET_FIELD_DESC = new TField("offset", (byte) 10, (short)4);
  private static final TField MSGS_FIELD_DESC = new TField("msgs", (byte) 15, (short)5);

  public byte msg_type;
  /**
   * Field ids shared by setFieldValue, getFieldValue, isSet, read and metaDataMap; for example an
   * incoming field with id 3 and the int type is stored into num.
   */
  public static final int MSG_TYPE = 1;
  public long from_xid;
  public static final int FROM_XID = 2;
  public int num;
  public static final int NUM = 3;
  public long offset;
  public static final int OFFSET = 4;
  public List<MsgContent> msgs;
  public static final int MSGS = 5;

  // isset id assignments
  private static final int __MSG_TYPE_ISSET_ID = 0;
  private static final int __FROM_XID_ISSET_ID = 1;
  private static final int __NUM_ISSET_ID = 2;
  private static final int __OFFSET_ISSET_ID = 3;
  /**
   * Bit i is set once the primitive whose isset id is i has been assigned; four bits cover the
   * four primitives, and msgs has no bit because null already means unset.
   */
  private BitSet __isset_bit_vector = new BitSet(4);

  /**
   * Keyed by the field-id constants and wrapped unmodifiable, so callers can read it but not
   * change it; read also passes it to readStructBegin.
   */
  public static final Map<Integer, FieldMetaData> metaDataMap;

  static {
    Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap<Integer, FieldMetaData>();
    tmpMetaDataMap.put(MSG_TYPE, new FieldMetaData("msg_type", (byte) 3, 
        new FieldValueMetaData((byte) 3)));
    tmpMetaDataMap.put(FROM_XID, new FieldMetaData("from_xid", (byte) 3, 
        new FieldValueMetaData((byte) 10)));
    tmpMetaDataMap.put(NUM, new FieldMetaData("num", (byte) 3, 
        new FieldValueMetaData((byte) 8)));
    tmpMetaDataMap.put(OFFSET, new FieldMetaData("offset", (byte) 3, 
        new FieldValueMetaData((byte) 10)));
    tmpMetaDataMap.put(MSGS, new FieldMetaData("msgs", (byte) 3, 
        new ListMetaData((byte) 15, 
            new StructMetaData((byte) 12, MsgContent.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
  }

  static {
    // Must stay after the block that builds the map, since static initializers run in source order
    // and moving this earlier would register a null map.
    FieldMetaData.addStructMetaDataMap(MsgResult.class, metaDataMap);
  }

  public MsgResult() {
  }

  /**
   * Marks all four primitives as assigned even when a value is zero, while msgs counts as set only
   * if the given list is non-null.
   */
  public MsgResult(
      byte msg_type,
      long from_xid,
      int num,
      long offset,
      List<MsgContent> msgs)
  {
    this();
    this.msg_type = msg_type;
    setMsg_typeIsSet(true);
    this.from_xid = from_xid;
    setFrom_xidIsSet(true);
    this.num = num;
    setNumIsSet(true);
    this.offset = offset;
    setOffsetIsSet(true);
    this.msgs = msgs;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MsgResult(MsgResult other) {
    // Copying the bits keeps other's assigned state, so a field never set on other stays unset
    // here even though its zero value is copied as well.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.msg_type = other.msg_type;
    this.from_xid = other.from_xid;
    this.num = other.num;
    this.offset = other.offset;
    // A fresh list is built and each element goes through the MsgContent copy constructor, so
    // later changes to other's list do not show up here; when other.msgs is null, this.msgs stays
    // null.
    if (other.isSetMsgs()) {
      List<MsgContent> __this__msgs = new ArrayList<MsgContent>();
      for (MsgContent other_element : other.msgs) {
        __this__msgs.add(new MsgContent(other_element));
      }
      this.msgs = __this__msgs;
    }
  }

  @Override
  public MsgResult deepCopy() {
    return new MsgResult(this);
  }

  @Override
  @Deprecated
  public MsgResult clone() {
    // Behaves like deepCopy and never calls Object.clone.
    return new MsgResult(this);
  }

  public byte getMsg_type() {
    return this.msg_type;
  }

  public MsgResult setMsg_type(byte msg_type) {
    this.msg_type = msg_type;
    setMsg_typeIsSet(true);
    return this;
  }

  public void unsetMsg_type() {
    __isset_bit_vector.clear(__MSG_TYPE_ISSET_ID);
  }

  // Returns true if field msg_type is set (has been assigned a value) and false otherwise
  public boolean isSetMsg_type() {
    return __isset_bit_vector.get(__MSG_TYPE_ISSET_ID);
  }

  /**
   * Lets callers change the flag without touching the value, for example to mark a zero msg_type
   * as deliberately assigned.
   */
  public void setMsg_typeIsSet(boolean __value) {
    __isset_bit_vector.set(__MSG_TYPE_ISSET_ID, __value);
  }

  public long getFrom_xid() {
    return this.from_xid;
  }

  public MsgResult setFrom_xid(long from_xid) {
    this.from_xid = from_xid;
    setFrom_xidIsSet(true);
    return this;
  }

  public void unsetFrom_xid() {
    __isset_bit_vector.clear(__FROM_XID_ISSET_ID);
  }

  // Returns true if field from_xid is set (has been assigned a value) and false otherwise
  public boolean isSetFrom_xid() {
    return __isset_bit_vector.get(__FROM_XID_ISSET_ID);
  }

  public void setFrom_xidIsSet(boolean __value) {
    __isset_bit_vector.set(__FROM_XID_ISSET_ID, __value);
  }

  public int getNum() {
    return this.num;
  }

  public MsgResult setNum(int num) {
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

  public long getOffset() {
    return this.offset;
  }

  public MsgResult setOffset(long offset) {
    this.offset = offset;
    setOffsetIsSet(true);
    return this;
  }

  public void unsetOffset() {
    __isset_bit_vector.clear(__OFFSET_ISSET_ID);
  }

  // Returns true if field offset is set (has been assigned a value) and false otherwise
  public boolean isSetOffset() {
    return __isset_bit_vector.get(__OFFSET_ISSET_ID);
  }

  public void setOffsetIsSet(boolean __value) {
    __isset_bit_vector.set(__OFFSET_ISSET_ID, __value);
  }

  /**
   * Returns the live list, so changes the caller makes to it change this struct too.
   */
  public List<MsgContent> getMsgs() {
    return this.msgs;
  }

  public MsgResult setMsgs(List<MsgContent> msgs) {
    this.msgs = msgs;
    return this;
  }

  public void unsetMsgs() {
    this.msgs = null;
  }

  // Returns true if field msgs is set (has been assigned a value) and false otherwise
  public boolean isSetMsgs() {
    return this.msgs != null;
  }

  /**
   * Passing true does nothing, because the list counts as set only when it is non-null; setMsgs
   * must be used to supply one.
   */
  public void setMsgsIsSet(boolean __value) {
    if (!__value) {
      this.msgs = null;
    }
  }

  /**
   * A null value unsets the field; any other value is cast and unboxed, so a wrong wrapper type,
   * say an Integer for MSG_TYPE, throws ClassCastException. Ids outside one to five throw
   * IllegalArgumentException.
   */
  @Override
  public void setFieldValue(int fieldID, Object __value) {
    switch (fieldID) {
    case MSG_TYPE:
      if (__value == null) {
        unsetMsg_type();
      } else {
        setMsg_type((Byte)__value);
      }
      break;

    case FROM_XID:
      if (__value == null) {
        unsetFrom_xid();
      } else {
        setFrom_xid((Long)__value);
      }
      break;

    case NUM:
      if (__value == null) {
        unsetNum();
      } else {
        setNum((Integer)__value);
      }
      break;

    case OFFSET:
      if (__value == null) {
        unsetOffset();
      } else {
        setOffset((Long)__value);
      }
      break;

    case MSGS:
      if (__value == null) {
        unsetMsgs();
      } else {
        setMsgs((List<MsgContent>)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  /**
   * Primitives are boxed whether or not they are set, so an unassigned num comes back as Integer 0
   * rather than null; only msgs can yield null.
   */
  @Override
  public Object getFieldValue(int fieldID) {
    switch (fieldID) {
    case MSG_TYPE:
      return new Byte(getMsg_type());

    case FROM_XID:
      return new Long(getFrom_xid());

    case NUM:
      return new Integer(getNum());

    case OFFSET:
      return new Long(getOffset());

    case MSGS:
      return getMsgs();

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been asigned a value) and false otherwise
  @Override
  public boolean isSet(int fieldID) {
    switch (fieldID) {
    case MSG_TYPE:
      return isSetMsg_type();
    case FROM_XID:
      return isSetFrom_xid();
    case NUM:
      return isSetNum();
    case OFFSET:
      return isSetOffset();
    case MSGS:
      return isSetMsgs();
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof MsgResult)
      return this.equals((MsgResult)that);
    return false;
  }

  /**
   * The four primitives are compared by value without looking at their isset bits, so two
   * instances with num 0, one assigned and one never assigned, are equal. For msgs, both null
   * counts as equal, exactly one null returns false, and otherwise List.equals compares the
   * elements pairwise in order.
   */
  public boolean equals(MsgResult that) {
    if (that == null)
      return false;

    boolean this_present_msg_type = true;
    boolean that_present_msg_type = true;
    if (this_present_msg_type || that_present_msg_type) {
      if (!(this_present_msg_type && that_present_msg_type))
        return false;
      if (!(this.msg_type == that.msg_type))
        return false;
    }

    boolean this_present_from_xid = true;
    boolean that_present_from_xid = true;
    if (this_present_from_xid || that_present_from_xid) {
      if (!(this_present_from_xid && that_present_from_xid))
        return false;
      if (!(this.from_xid == that.from_xid))
        return false;
    }

    boolean this_present_num = true;
    boolean that_present_num = true;
    if (this_present_num || that_present_num) {
      if (!(this_present_num && that_present_num))
        return false;
      if (!(this.num == that.num))
        return false;
    }

    boolean this_present_offset = true;
    boolean that_present_offset = true;
    if (this_present_offset || that_present_offset) {
      if (!(this_present_offset && that_present_offset))
        return false;
      if (!(this.offset == that.offset))
        return false;
    }

    boolean this_present_msgs = true && this.isSetMsgs();
    boolean that_present_msgs = true && that.isSetMsgs();
    if (this_present_msgs || that_present_msgs) {
      if (!(this_present_msgs && that_present_msgs))
        return false;
      if (!this.msgs.equals(that.msgs))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Fields absent from the input are not reset, so reading into a reused instance keeps their
   * earlier values and isset bits.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin(metaDataMap);
    while (true)
    {
      field = iprot.readFieldBegin();
      // Type 0 is the stop marker that write finishes with; it ends the loop before any
      // readFieldEnd call.
      if (field.type == 0) { 
        break;
      }
      switch (field.id)
      {
        case MSG_TYPE:
          // The id must arrive with the type code that this branch reads as a byte; any other type
          // is skipped instead of misread, leaving msg_type and its bit unchanged.
          if (field.type == 3) {
            this.msg_type = iprot.readByte();
            setMsg_typeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case FROM_XID:
          if (field.type == 10) {
            this.from_xid = iprot.readI64();
            setFrom_xidIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case NUM:
          if (field.type == 8) {
            this.num = iprot.readI32();
            setNumIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case OFFSET:
          if (field.type == 10) {
            this.offset = iprot.readI64();
            setOffsetIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MSGS:
          if (field.type == 15) {
            {
              TList listHeader = iprot.readListBegin();
              // Math.max keeps a negative size from reaching the ArrayList constructor, which
              // throws on negative capacity; with a size of 3 the loop below reads exactly three
              // elements.
              this.msgs = new ArrayList<MsgContent>(Math.max(0, listHeader.size));
              // a negative size means the length is unknown, so peek for more elements
              for (int index = 0; 
                   (listHeader.size < 0) ? iprot.peekList() : (index < listHeader.size); 
                   ++index)
              {
                MsgContent element;
                element = new MsgContent();
                // Each element decodes its own nested struct from the same stream, leaving the
                // stream at the next element or at the list end.
                element.read(iprot);
                this.msgs.add(element);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Unknown ids are skipped whole, so input carrying fields this struct does not declare
        // still parses.
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // validate runs before writeStructBegin, so anything it throws happens before a partial struct
    // reaches the stream.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // The primitives are written even when unassigned, so an unset field goes out as zero and a
    // reader will mark it as set.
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
    // A null list is left out entirely; an empty list is still written, with size 0.
    if (this.msgs != null) {
      oprot.writeFieldBegin(MSGS_FIELD_DESC);
      {
        // The header gives the struct element type used for MsgContent in metaDataMap and the
        // exact count, so a reader takes the fixed-count branch of its loop.
        oprot.writeListBegin(new TList((byte) 12, this.msgs.size()));
        for (MsgContent element : this.msgs)
        {
          element.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // The stop field is what read's type-0 check looks for to end its loop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    return toString(DEFAULT_PRETTY_PRINT);
  }

  @Override
  public String toString(boolean prettyPrint) {
    return toString(1, prettyPrint);
  }

  @Override
  public String toString(int indent, boolean prettyPrint) {
    // With prettyPrint false all three separators are empty, so every field is printed on one line
    // as name, colon and value, separated by commas; with true each field gets its own indented
    // line.
    String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
    String newLine = prettyPrint ? "\n" : "";
    String space = prettyPrint ? " " : "";
    StringBuilder sb = new StringBuilder("MsgResult");
    sb.append(space);
    sb.append("(");
    sb.append(newLine);
    sb.append(indentStr);
    sb.append("msg_type");
    sb.append(space);
    sb.append(":").append(space);
    // Nested values are rendered one indent level deeper, so list elements indent under their
    // field name.
    sb.append(TBaseHelper.toString(this.getMsg_type(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("from_xid");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getFrom_xid(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("num");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getNum(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("offset");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getOffset(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("msgs");
    sb.append(space);
    sb.append(":").append(space);
    // msgs is the only field that can be null, so a null list is printed as the literal null
    // instead of being passed to TBaseHelper.
    if (this.getMsgs() == null) {
      sb.append("null");
    } else {
      sb.append(TBaseHelper.toString(this.getMsgs(), indent + 1, prettyPrint));
    }
    // The closing parenthesis sits one indent level shallower than the fields it encloses.
    sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
