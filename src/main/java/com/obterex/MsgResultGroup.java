/*
 * Holds a Thrift struct of a count, a last_id and a list of MsgContentGroup, and encodes or
 * decodes it over a TProtocol. read loops over incoming fields by id, fills num, last_id and msgs
 * when the type matches and skips everything else. write emits the two primitives every time and
 * the list only when it is non-null. A two-bit BitSet records whether num and last_id were
 * assigned, while msgs counts as present exactly when it is non-null. Field metadata is built into
 * an unmodifiable map and registered with FieldMetaData when the class loads.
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

public class MsgResultGroup implements TBase, Serializable, Cloneable {
  /**
   * Shared by every instance; the no-argument toString() reads it on each call.
   */
  public static boolean DEFAULT_PRETTY_PRINT = true;

  private static final TStruct STRUCT_DESC = new TStruct("MsgResultGroup");
  /**
   * Each short wire id must match the int constant of the same field below, because read's switch
   * uses the constants.
   */
  private static final TField NUM_FIELD_DESC = new TField("num", (byte) 8, (short)1);
  private static final TField LAST_ID_FIELD_DESC = new TField("last_id", (byte) 10, (short)2);
  private static final TField MSGS_FIELD_DESC = new TField("msgs", (byte) 15, (short)3);

  public int num;
  public static final int NUM = 1;
  public long last_id;
  public static final int LAST_ID = 2;
  public List<MsgContentGroup> msgs;
  public static final int MSGS = 3;

  // isset id assignments
  private static final int __NUM_ISSET_ID = 0;
  private static final int __LAST_ID_ISSET_ID = 1;
  /**
   * Bit 0 tracks num and bit 1 tracks last_id; msgs needs no bit since null means unset.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  public static final Map<Integer, FieldMetaData> metaDataMap;

  static {
    Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap<Integer, FieldMetaData>();
    tmpMetaDataMap.put(NUM, new FieldMetaData("num", (byte) 3, 
        new FieldValueMetaData((byte) 8)));
    tmpMetaDataMap.put(LAST_ID, new FieldMetaData("last_id", (byte) 3, 
        new FieldValueMetaData((byte) 10)));
    tmpMetaDataMap.put(MSGS, new FieldMetaData("msgs", (byte) 3, 
        new ListMetaData((byte) 15, 
            new StructMetaData((byte) 12, MsgContentGroup.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
  }

  static {
    // Static blocks run in source order, so this registration must follow the block that assigns
    // metaDataMap or it would register null.
    FieldMetaData.addStructMetaDataMap(MsgResultGroup.class, metaDataMap);
  }

  public MsgResultGroup() {
  }

  public MsgResultGroup(
      int num,
      long last_id,
      List<MsgContentGroup> msgs)
  {
    // Both primitives are marked assigned even when zero, while msgs counts as set only if the
    // list passed in is non-null.
    this();
    this.num = num;
    setNumIsSet(true);
    this.last_id = last_id;
    setLast_idIsSet(true);
    this.msgs = msgs;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MsgResultGroup(MsgResultGroup other) {
    // Copies the assigned state along with the values, so an unset last_id on other stays unset
    // here.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.num = other.num;
    this.last_id = other.last_id;
    // Builds a new list and copies each element through the MsgContentGroup copy constructor; a
    // null list on other leaves this.msgs null.
    if (other.isSetMsgs()) {
      List<MsgContentGroup> __this__msgs = new ArrayList<MsgContentGroup>();
      for (MsgContentGroup other_element : other.msgs) {
        __this__msgs.add(new MsgContentGroup(other_element));
      }
      this.msgs = __this__msgs;
    }
  }

  @Override
  public MsgResultGroup deepCopy() {
    return new MsgResultGroup(this);
  }

  @Override
  @Deprecated
  public MsgResultGroup clone() {
    return new MsgResultGroup(this);
  }

  public int getNum() {
    return this.num;
  }

  public MsgResultGroup setNum(int num) {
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

  public long getLast_id() {
    return this.last_id;
  }

  public MsgResultGroup setLast_id(long last_id) {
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

  /**
   * The returned list is the stored one, so caller edits change this struct.
   */
  public List<MsgContentGroup> getMsgs() {
    return this.msgs;
  }

  public MsgResultGroup setMsgs(List<MsgContentGroup> msgs) {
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
   * Only false has an effect; true cannot create a list, so setMsgs is needed to mark msgs
   * present.
   */
  public void setMsgsIsSet(boolean __value) {
    if (!__value) {
      this.msgs = null;
    }
  }

  /**
   * null unsets the field; other values are cast and unboxed, so passing an Integer for LAST_ID
   * throws ClassCastException, and an unknown id throws IllegalArgumentException.
   */
  @Override
  public void setFieldValue(int fieldID, Object __value) {
    switch (fieldID) {
    case NUM:
      if (__value == null) {
        unsetNum();
      } else {
        setNum((Integer)__value);
      }
      break;

    case LAST_ID:
      if (__value == null) {
        unsetLast_id();
      } else {
        setLast_id((Long)__value);
      }
      break;

    case MSGS:
      if (__value == null) {
        unsetMsgs();
      } else {
        setMsgs((List<MsgContentGroup>)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  /**
   * An unassigned num or last_id is still returned boxed as zero; only msgs can come back null.
   */
  @Override
  public Object getFieldValue(int fieldID) {
    switch (fieldID) {
    case NUM:
      return new Integer(getNum());

    case LAST_ID:
      return new Long(getLast_id());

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
    case NUM:
      return isSetNum();
    case LAST_ID:
      return isSetLast_id();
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
    if (that instanceof MsgResultGroup)
      return this.equals((MsgResultGroup)that);
    return false;
  }

  /**
   * num and last_id are always compared by value, ignoring their isset bits; msgs matches when
   * both are null or when List.equals finds the same elements in the same order, and a single null
   * list makes the result false.
   */
  public boolean equals(MsgResultGroup that) {
    if (that == null)
      return false;

    boolean this_present_num = true;
    boolean that_present_num = true;
    if (this_present_num || that_present_num) {
      if (!(this_present_num && that_present_num))
        return false;
      if (!(this.num == that.num))
        return false;
    }

    boolean this_present_last_id = true;
    boolean that_present_last_id = true;
    if (this_present_last_id || that_present_last_id) {
      if (!(this_present_last_id && that_present_last_id))
        return false;
      if (!(this.last_id == that.last_id))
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
   * Only fields present in the input are overwritten, so a reused instance keeps earlier values
   * and bits for any field the stream omits.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin(metaDataMap);
    while (true)
    {
      field = iprot.readFieldBegin();
      // Type 0 is the stop field emitted at the end of write and ends the loop.
      if (field.type == 0) { 
        break;
      }
      switch (field.id)
      {
        case NUM:
          if (field.type == 8) {
            this.num = iprot.readI32();
            setNumIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case LAST_ID:
          // A last_id sent with any other type code is skipped, not read, so last_id and its bit
          // stay unchanged.
          if (field.type == 10) {
            this.last_id = iprot.readI64();
            setLast_idIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case MSGS:
          if (field.type == 15) {
            {
              TList listHeader = iprot.readListBegin();
              // Math.max avoids a negative ArrayList capacity, which would throw; a header size of
              // 2 reads exactly two MsgContentGroup elements.
              this.msgs = new ArrayList<MsgContentGroup>(Math.max(0, listHeader.size));
              // a negative size means the length is unknown, so peek for more elements
              for (int index = 0; 
                   (listHeader.size < 0) ? iprot.peekList() : (index < listHeader.size); 
                   ++index)
              {
                MsgContentGroup element;
                element = new MsgContentGroup();
                element.read(iprot);
                this.msgs.add(element);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Ids this struct does not declare are skipped entirely, letting input with extra fields
        // still parse.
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
    // validate runs before writeStructBegin, so anything it throws happens before any bytes are
    // written.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // num and last_id are written even if never assigned, so a reader sees them as zero and marks
    // them set.
    oprot.writeFieldBegin(NUM_FIELD_DESC);
    oprot.writeI32(this.num);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LAST_ID_FIELD_DESC);
    oprot.writeI64(this.last_id);
    oprot.writeFieldEnd();
    // A null list is omitted from the output, while an empty list is written with size 0.
    if (this.msgs != null) {
      oprot.writeFieldBegin(MSGS_FIELD_DESC);
      {
        // The header names the struct element type and the exact size, letting readers use the
        // fixed-count loop.
        oprot.writeListBegin(new TList((byte) 12, this.msgs.size()));
        for (MsgContentGroup element : this.msgs)
        {
          element.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // Writes the stop field that read's type-0 check waits for.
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
    // Without prettyPrint the indent, newline and space strings are empty, giving a single-line
    // form with comma-separated fields.
    String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
    String newLine = prettyPrint ? "\n" : "";
    String space = prettyPrint ? " " : "";
    StringBuilder sb = new StringBuilder("MsgResultGroup");
    sb.append(space);
    sb.append("(");
    sb.append(newLine);
    sb.append(indentStr);
    sb.append("num");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getNum(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("last_id");
    sb.append(space);
    sb.append(":").append(space);
    sb.append(TBaseHelper.toString(this.getLast_id(), indent + 1, prettyPrint));
    sb.append("," + newLine);
    sb.append(indentStr);
    sb.append("msgs");
    sb.append(space);
    sb.append(":").append(space);
    // Only msgs can be null, so it is printed as the literal null rather than passed to
    // TBaseHelper.
    if (this.getMsgs() == null) {
      sb.append("null");
    } else {
      sb.append(TBaseHelper.toString(this.getMsgs(), indent + 1, prettyPrint));
    }
    // The closing line is indented one level less than the fields inside the parentheses.
    sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
