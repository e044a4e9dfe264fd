/*
 * Holds a Thrift struct of four numeric message parameters plus an optional set of byte values,
 * and moves it to and from a TProtocol. The four primitives record presence in a BitSet whose bits
 * 0 to 3 follow field ids 1 to 4, while the set counts as present exactly when it is non-null.
 * read fills fields by id, skips unknown ids or wrong wire types and then calls validate; write
 * calls validate first, always emits the four primitives and emits the set only when non-null. The
 * static block builds per-field metadata, which read hands to readStructBegin and which is also
 * registered under the class. The generic setFieldValue, getFieldValue and isSet switch on the
 * same ids 1 to 5.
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

public class MsgParamNew implements TBase, Serializable, Cloneable {
   /**
    * Mutable static read by toString() on every call, so changing it alters the output of every
    * instance at once.
    */
   public static boolean DEFAULT_PRETTY_PRINT = true;
   private static final TStruct STRUCT_DESC = new TStruct("MsgParamNew");
   /**
    * Each descriptor pairs the wire name with the Thrift type code (3 byte, 10 i64, 8 i32, 14 set)
    * and the field id; read matches incoming fields on these same ids and codes, so both sides of
    * the wire must agree on them.
    */
   private static final TField MSG_TYPE_FIELD_DESC = new TField("msg_type", (byte)3, (short)1);
   private static final TField FROM_XID_FIELD_DESC = new TField("from_xid", (byte)10, (short)2);
   private static final TField NUM_FIELD_DESC = new TField("num", (byte)8, (short)3);
   private static final TField OFFSET_FIELD_DESC = new TField("offset", (byte)10, (short)4);
   private static final TField MTYPES_FIELD_DESC = new TField("mtypes", (byte)14, (short)5);
   public byte msg_type;
   /**
    * These int constants equal the field ids that setFieldValue, getFieldValue and isSet switch
    * on.
    */
   public static final int MSG_TYPE = 1;
   public long from_xid;
   public static final int FROM_XID = 2;
   public int num;
   public static final int NUM = 3;
   public long offset;
   public static final int OFFSET = 4;
   public Set<Byte> mtypes;
   public static final int MTYPES = 5;
   /**
    * Bit indices into __isset_bit_vector; mtypes has none because its presence is its non-null
    * state. The accessors below use the literals 0 to 3 directly, so a renumbering here must be
    * mirrored there.
    */
   private static final int __MSG_TYPE_ISSET_ID = 0;
   private static final int __FROM_XID_ISSET_ID = 1;
   private static final int __NUM_ISSET_ID = 2;
   private static final int __OFFSET_ISSET_ID = 3;
   private BitSet __isset_bit_vector = new BitSet(4);
   public static final Map<Integer, FieldMetaData> metaDataMap;

   public MsgParamNew() {
   }

   /**
    * Marks all four primitives as set; mtypes keeps the given reference, so passing null leaves it
    * unset.
    */
   public MsgParamNew(byte msg_type, long from_xid, int num, long offset, Set<Byte> mtypes) {
      this();
      this.msg_type = msg_type;
      this.setMsg_typeIsSet(true);
      this.from_xid = from_xid;
      this.setFrom_xidIsSet(true);
      this.num = num;
      this.setNumIsSet(true);
      this.offset = offset;
      this.setOffsetIsSet(true);
      this.mtypes = mtypes;
   }

   /**
    * The bit vector is cleared and then OR-ed with the other's, copying the presence flags
    * exactly. mtypes gets a new HashSet holding the same Byte elements, so adding or removing
    * elements in one object leaves the other unchanged; a null source set stays null here.
    */
   public MsgParamNew(MsgParamNew other) {
      this.__isset_bit_vector.clear();
      this.__isset_bit_vector.or(other.__isset_bit_vector);
      this.msg_type = other.msg_type;
      this.from_xid = other.from_xid;
      this.num = other.num;
      this.offset = other.offset;
      if (other.isSetMtypes()) {
         Set<Byte> __this__mtypes = new HashSet();
         Iterator otherIterator = other.mtypes.iterator();

         while(otherIterator.hasNext()) {
            Byte other_element = (Byte)otherIterator.next();
            __this__mtypes.add(other_element);
         }

         this.mtypes = __this__mtypes;
      }

   }

   public MsgParamNew deepCopy() {
      return new MsgParamNew(this);
   }

   /**
    * Builds the copy through the copy constructor, exactly as deepCopy does, rather than through
    * Object.clone.
    */
   @Deprecated
   public MsgParamNew clone() {
      return new MsgParamNew(this);
   }

   public byte getMsg_type() {
      return this.msg_type;
   }

   /**
    * Sets the value and its flag together and returns this so calls can be chained.
    */
   public MsgParamNew setMsg_type(byte msg_type) {
      this.msg_type = msg_type;
      this.setMsg_typeIsSet(true);
      return this;
   }

   /**
    * Clears only the flag: the stored byte stays, getMsg_type still returns it and write still
    * sends it.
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

   public MsgParamNew setFrom_xid(long from_xid) {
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

   public MsgParamNew setNum(int num) {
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

   public long getOffset() {
      return this.offset;
   }

   public MsgParamNew setOffset(long offset) {
      this.offset = offset;
      this.setOffsetIsSet(true);
      return this;
   }

   public void unsetOffset() {
      this.__isset_bit_vector.clear(3);
   }

   public boolean isSetOffset() {
      return this.__isset_bit_vector.get(3);
   }

   public void setOffsetIsSet(boolean __value) {
      this.__isset_bit_vector.set(3, __value);
   }

   public Set<Byte> getMtypes() {
      return this.mtypes;
   }

   /**
    * Stores the caller's reference without copying, so later changes to that set show through this
    * object and through write.
    */
   public MsgParamNew setMtypes(Set<Byte> mtypes) {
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
    * Passing true does nothing, because presence follows only from mtypes being non-null; passing
    * false drops the set.
    */
   public void setMtypesIsSet(boolean __value) {
      if (!__value) {
         this.mtypes = null;
      }

   }

   /**
    * A null value unsets the field; any other value is cast to the field's boxed type, so for
    * example an Integer given for field 2 fails the Long cast with ClassCastException. Ids outside
    * 1 to 5 throw IllegalArgumentException.
    */
   public void setFieldValue(int fieldID, Object __value) {
      switch(fieldID) {
      case 1:
         if (__value == null) {
            this.unsetMsg_type();
         } else {
            this.setMsg_type((Byte)__value);
         }
         break;
      case 2:
         if (__value == null) {
            this.unsetFrom_xid();
         } else {
            this.setFrom_xid((Long)__value);
         }
         break;
      case 3:
         if (__value == null) {
            this.unsetNum();
         } else {
            this.setNum((Integer)__value);
         }
         break;
      case 4:
         if (__value == null) {
            this.unsetOffset();
         } else {
            this.setOffset((Long)__value);
         }
         break;
      case 5:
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
    * Primitives are boxed whatever their flag, so an unset field yields its stored value (0 on a
    * fresh object); field 5 returns the live set or null.
    */
   public Object getFieldValue(int fieldID) {
      switch(fieldID) {
      case 1:
         return new Byte(this.getMsg_type());
      case 2:
         return new Long(this.getFrom_xid());
      case 3:
         return new Integer(this.getNum());
      case 4:
         return new Long(this.getOffset());
      case 5:
         return this.getMtypes();
      default:
         throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
   }

   public boolean isSet(int fieldID) {
      switch(fieldID) {
      case 1:
         return this.isSetMsg_type();
      case 2:
         return this.isSetFrom_xid();
      case 3:
         return this.isSetNum();
      case 4:
         return this.isSetOffset();
      case 5:
         return this.isSetMtypes();
      default:
         throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
   }

   public boolean equals(Object that) {
      if (that == null) {
         return false;
      } else {
         return that instanceof MsgParamNew ? this.equals((MsgParamNew)that) : false;
      }
   }

   /**
    * The four primitives are compared by value and their flags are ignored, so an object with
    * msg_type unset and 0 equals one with msg_type set to 0. For mtypes, both null is equal,
    * exactly one null is unequal, otherwise Set.equals decides.
    */
   public boolean equals(MsgParamNew that) {
      if (that == null) {
         return false;
      } else if (this.msg_type != that.msg_type) {
         return false;
      } else if (this.from_xid != that.from_xid) {
         return false;
      } else if (this.num != that.num) {
         return false;
      } else if (this.offset != that.offset) {
         return false;
      } else {
         boolean this_present_mtypes = this.isSetMtypes();
         boolean that_present_mtypes = that.isSetMtypes();
         if (!this_present_mtypes && !that_present_mtypes) {
            return true;
         } else if (this_present_mtypes && that_present_mtypes) {
            return this.mtypes.equals(that.mtypes);
         } else {
            return false;
         }
      }
   }

   /**
    * Returns the same value for every object, which always agrees with equals.
    */
   public int hashCode() {
      return 0;
   }

   /**
    * Reads field headers until one of type 0 (the stop marker), dispatching on the id. Fields
    * missing from the input keep their previous values and flags, so reading into a reused object
    * does not reset it.
    */
   public void read(TProtocol iprot) throws TException {
      iprot.readStructBegin(metaDataMap);

      while(true) {
         TField __field = iprot.readFieldBegin();
         if (__field.type == 0) {
            iprot.readStructEnd();
            this.validate();
            return;
         }

         switch(__field.id) {
         case 1:
            // A known id arriving with a different type code is skipped, leaving the field and its
            // flag as they were.
            if (__field.type == 3) {
               this.msg_type = iprot.readByte();
               this.setMsg_typeIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, __field.type);
            }
            break;
         case 2:
            if (__field.type == 10) {
               this.from_xid = iprot.readI64();
               this.setFrom_xidIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, __field.type);
            }
            break;
         case 3:
            if (__field.type == 8) {
               this.num = iprot.readI32();
               this.setNumIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, __field.type);
            }
            break;
         case 4:
            if (__field.type == 10) {
               this.offset = iprot.readI64();
               this.setOffsetIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, __field.type);
            }
            break;
         case 5:
            if (__field.type == 14) {
               TSet _list0 = iprot.readSetBegin();
               // Initial capacity is twice the announced size capped at 256, the count of distinct
               // byte values the set can ever hold: size 5 gives 10, size 1000 gives 512, and a
               // negative size gives 0.
               this.mtypes = new HashSet(2 * Math.max(0, Math.min(_list0.size, Byte.MAX_VALUE - Byte.MIN_VALUE + 1)));

               // a negative size means the length is unknown; peek until the set ends
               for(int _i1 = 0; _list0.size < 0 ? iprot.peekSet() : _i1 < _list0.size; ++_i1) {
                  // Duplicate bytes collapse in the HashSet, so the set can end up smaller than
                  // the announced size.
                  byte _elem2 = iprot.readByte();
                  this.mtypes.add(_elem2);
               }

               iprot.readSetEnd();
            } else {
               TProtocolUtil.skip(iprot, __field.type);
            }
            break;
         // Unknown ids are skipped, so input carrying extra fields still reads.
         default:
            TProtocolUtil.skip(iprot, __field.type);
         }

         iprot.readFieldEnd();
      }
   }

   /**
    * Writes the four primitives whatever their flags, the set only when non-null, then the stop
    * marker that read's loop waits for.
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
      oprot.writeFieldBegin(OFFSET_FIELD_DESC);
      oprot.writeI64(this.offset);
      oprot.writeFieldEnd();
      if (this.mtypes != null) {
         oprot.writeFieldBegin(MTYPES_FIELD_DESC);
         // The set header carries element type 3 and the element count taken before iterating; a
         // null element would fail the unboxing below with a NullPointerException.
         oprot.writeSetBegin(new TSet((byte)3, this.mtypes.size()));

         Iterator iterator = this.mtypes.iterator();

         while(iterator.hasNext()) {
            byte _iter3 = (Byte)iterator.next();
            oprot.writeByte(_iter3);
         }

         oprot.writeSetEnd();
         oprot.writeFieldEnd();
      }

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
    * With prettyPrint false the indent, newline and space strings are all empty, so fields follow
    * each other on one line; nested values are printed at indentLevel + 1 and the closing
    * parenthesis at the reduced indent.
    */
   public String toString(int indentLevel, boolean prettyPrint) {
      String indent = prettyPrint ? TBaseHelper.getIndentedString(indentLevel) : "";
      String nl = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("MsgParamNew");
      sb.append(space);
      sb.append("(");
      sb.append(nl);
      sb.append(indent);
      sb.append("msg_type");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.getMsg_type(), indentLevel + 1, prettyPrint));
      sb.append("," + nl);
      sb.append(indent);
      sb.append("from_xid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.getFrom_xid(), indentLevel + 1, prettyPrint));
      sb.append("," + nl);
      sb.append(indent);
      sb.append("num");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.getNum(), indentLevel + 1, prettyPrint));
      sb.append("," + nl);
      sb.append(indent);
      sb.append("offset");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.getOffset(), indentLevel + 1, prettyPrint));
      sb.append("," + nl);
      sb.append(indent);
      sb.append("mtypes");
      sb.append(space);
      sb.append(":").append(space);
      // A missing set prints as the literal text null.
      if (this.getMtypes() == null) {
         sb.append("null");
      } else {
         sb.append(TBaseHelper.toString(this.getMtypes(), indentLevel + 1, prettyPrint));
      }

      sb.append(nl + TBaseHelper.reduceIndent(indent));
      sb.append(")");
      return sb.toString();
   }

   /**
    * Holds no checks, so read and write accept any combination of set and unset fields.
    */
   public void validate() throws TException {
   }

   static {
      // Keyed by field id; the map is wrapped unmodifiable before being registered under this
      // class.
      Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap();
      tmpMetaDataMap.put(1, new FieldMetaData("msg_type", (byte)3, new FieldValueMetaData((byte)3)));
      tmpMetaDataMap.put(2, new FieldMetaData("from_xid", (byte)3, new FieldValueMetaData((byte)10)));
      tmpMetaDataMap.put(3, new FieldMetaData("num", (byte)3, new FieldValueMetaData((byte)8)));
      tmpMetaDataMap.put(4, new FieldMetaData("offset", (byte)3, new FieldValueMetaData((byte)10)));
      tmpMetaDataMap.put(5, new FieldMetaData("mtypes", (byte)3, new SetMetaData((byte)14, new FieldValueMetaData((byte)3))));
      metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
      FieldMetaData.addStructMetaDataMap(MsgParamNew.class, metaDataMap);
   }
}
