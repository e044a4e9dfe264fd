/*
 * Holds the Thrift structs that carry the gate service's calls and replies over a TProtocol. Each
 * nested class implements TBase with the same set of operations: read, write, deepCopy, id-keyed
 * get/set/isSet, and toString. Each read method loops over field headers until a STOP marker,
 * decodes the ids it knows when the type code matches, and skips everything else. Each write
 * method emits its fields in ascending id order and then a STOP. Primitive fields record whether
 * they were set in a per-instance BitSet, and reference fields count as unset when null. Each
 * result class carries an optional rtmGatedException at id 1, plus a success value at id 0 where
 * the call returns one.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.TException;
import com.facebook.thrift.TFieldRequirementType;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.meta_data.ListMetaData;
import com.facebook.thrift.meta_data.SetMetaData;
import com.facebook.thrift.meta_data.StructMetaData;
import com.facebook.thrift.protocol.TField;
import com.facebook.thrift.protocol.TList;
import com.facebook.thrift.protocol.TMap;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TSet;
import com.facebook.thrift.protocol.TStruct;
import com.facebook.thrift.protocol.TType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The calls the client makes on the RTM gate: auth, variables (which stream's group to join),
 * direct, multi, group and broadcast messages, ping and bye; and the replies of the gate's group,
 * offline, history and online-user calls. Each call fails with rtmGatedException. AsyncClient2 sends
 * them over the duplex connection and reads the replies.
 */
public class rtmGatedService {

  /**
   * Arguments of the auth call: pid as an i32 at id 1, uid as an i64 at id 2, token and version
   * strings at ids 3 and 4, and an attrs string-to-string map at id 5. write emits pid and uid
   * unconditionally, but it leaves out any of the three reference fields that is null.
   */
  public static class auth_args implements TBase, Serializable, Cloneable {
    /**
     * Gives writeStructBegin the struct's name. Only write uses it, because read never checks the
     * incoming struct name.
     */
    private static final TStruct STRUCT_DESC = new TStruct("auth_args");
    /**
     * Each descriptor pairs a wire name with a Thrift type code and a short field id. pid uses
     * code 8 (i32) and id 1, and read compares incoming headers against those same numbers.
     */
    private static final TField PID_FIELD_DESC = new TField("pid", (byte) 8, (short) 1);
    /**
     * Code 10 is the Thrift i64 type, which matches the long held in uid and the readI64/writeI64
     * calls below.
     */
    private static final TField UID_FIELD_DESC = new TField("uid", (byte) 10, (short) 2);
    /**
     * Code 11 is the Thrift string type. token and version both use it, so only their ids 3 and 4
     * tell them apart on the wire.
     */
    private static final TField TOKEN_FIELD_DESC = new TField("token", (byte) 11, (short) 3);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 11, (short) 4);
    /**
     * Code 13 is the Thrift map type. The key and value types are not in this descriptor; they go
     * in the map header that write emits.
     */
    private static final TField ATTRS_FIELD_DESC = new TField("attrs", (byte) 13, (short) 5);

    public int pid;
    /**
     * These int ids are the switch keys in setFieldValue, getFieldValue, isSet and read. They must
     * stay equal to the short ids in the TField descriptors above, or read would route values to
     * the wrong field.
     */
    public static final int PID = 1;
    public long uid;
    public static final int UID = 2;
    public String token;
    public static final int TOKEN = 3;
    public String version;
    public static final int VERSION = 4;
    public Map<String, String> attrs;
    public static final int ATTRS = 5;
    /**
     * Bit positions inside __isset_bit_vector. Only the two primitive fields get one, because
     * token, version and attrs use null to mean unset.
     */
    private static final int __PID_ISSET_ID = 0;
    private static final int __UID_ISSET_ID = 1;
    /**
     * A pid or uid of 0 looks the same as one never given, so these two bits record whether a
     * value was supplied. A new instance starts with both bits clear.
     */
    private BitSet __isset_bit_vector = new BitSet(2);

    /**
     * Read-only map from field id to name, requirement kind and type code. It is built once in the
     * static block and handed to readStructBegin on every read.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      // All five fields are marked DEFAULT requirement, so nothing in this class rejects a struct
      // that lacks any of them.
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(PID, new FieldMetaData("pid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      tmpMap.put(UID, new FieldMetaData("uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(TOKEN, new FieldMetaData("token", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(VERSION, new FieldMetaData("version", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(ATTRS, new FieldMetaData("attrs", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 13)));
      // Wrapping the map as unmodifiable stops callers from changing the shared metadata through
      // the public field.
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registers this class's metadata with FieldMetaData's global table when auth_args is first
      // loaded, before any instance exists.
      FieldMetaData.addStructMetaDataMap(auth_args.class, metaDataMap);
    }

    /**
     * Leaves pid and uid at 0, leaves the references null and clears both isset bits, so every
     * isSet check reports false until a value is assigned or read.
     */
    public auth_args() {
    }

    /**
     * True only after a value was stored through setFieldValue, read or setPidIsSet(true). Writing
     * the public pid field directly does not touch the bit.
     */
    public boolean isSetPid() {
      return __isset_bit_vector.get(__PID_ISSET_ID);
    }

    /**
     * Flips only the flag and leaves pid itself alone. For example, setting pid to 7 and then
     * calling setPidIsSet(false) leaves pid at 7 while isSetPid returns false.
     */
    public void setPidIsSet(boolean value) {
      __isset_bit_vector.set(__PID_ISSET_ID, value);
    }

    /**
     * Same rule as pid: direct assignment to uid does not mark it as set, so code that fills the
     * public field should also call setUidIsSet(true).
     */
    public boolean isSetUid() {
      return __isset_bit_vector.get(__UID_ISSET_ID);
    }

    public void setUidIsSet(boolean value) {
      __isset_bit_vector.set(__UID_ISSET_ID, value);
    }

    /**
     * A token counts as set whenever it is non-null, so an empty string is still set and still
     * written.
     */
    public boolean isSetToken() {
      return this.token != null;
    }

    public boolean isSetVersion() {
      return this.version != null;
    }

    /**
     * attrs counts as set when non-null, even if the map is empty. In that case write emits a map
     * header with a count of 0.
     */
    public boolean isSetAttrs() {
      return this.attrs != null;
    }

    @Override
    public auth_args deepCopy() {
      // Builds a new instance field by field. Strings can be shared because they cannot change.
      auth_args copy = new auth_args();
      copy.pid = this.pid;
      copy.uid = this.uid;
      copy.token = this.token;
      copy.version = this.version;
      // attrs gets its own HashMap, so a later put on either copy does not show up in the other; a
      // null map stays null.
      copy.attrs = this.attrs == null ? null : new HashMap<String, String>(this.attrs);
      // Cloning the BitSet keeps the copy's isset flags separate, so clearing pid's flag on the
      // copy leaves the source's flag alone.
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // Stores a boxed value by field id, which lets generic code fill the struct without knowing
      // its fields.
      switch (fieldID) {
        case PID:
          // For a primitive field, null means unset: the bit is cleared and the old pid stays in
          // place, because a null cannot be unboxed into an int.
          if (__value == null) {
            setPidIsSet(false);
          } else {
            // The cast needs an Integer box. Passing a Long here fails with ClassCastException
            // before the isset bit is touched.
            this.pid = (Integer) __value;
            setPidIsSet(true);
          }
          break;
        case UID:
          if (__value == null) {
            setUidIsSet(false);
          } else {
            // uid needs a Long. An Integer such as 5 fails the cast even though the number would
            // fit, so callers must box as long.
            this.uid = (Long) __value;
            setUidIsSet(true);
          }
          break;
        case TOKEN:
          // For reference fields, null simply unsets the field, because isSetToken checks for
          // null.
          this.token = (String) __value;
          break;
        case VERSION:
          this.version = (String) __value;
          break;
        case ATTRS:
          // The unchecked cast does not look at the entries. A map holding non-String values only
          // fails later, when write reads its entries as strings.
          this.attrs = (Map<String, String>) __value;
          break;
        default:
          // Ids outside 1 to 5 are rejected with IllegalArgumentException rather than ignored.
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      // Returns the current value by id. The primitives are boxed even when unset, so PID on a new
      // instance yields 0; check isSet first when 0 matters.
      switch (fieldID) {
        case PID:
          return Integer.valueOf(this.pid);
        case UID:
          return Long.valueOf(this.uid);
        case TOKEN:
          return this.token;
        case VERSION:
          return this.version;
        case ATTRS:
          return this.attrs;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      // Routes each id to its own isSet method, so the answer comes from the BitSet for pid and
      // uid and from a null check for the rest.
      switch (fieldID) {
        case PID:
          return isSetPid();
        case UID:
          return isSetUid();
        case TOKEN:
          return isSetToken();
        case VERSION:
          return isSetVersion();
        case ATTRS:
          return isSetAttrs();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Starts the struct with this class's metadata and then reads field headers one at a time,
      // in whatever order the peer sent them.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        // A STOP header ends the struct. Without it the loop would keep consuming the fields of
        // whatever follows in the stream.
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case PID:
            // The value is read only when the header carries code 8. A pid sent under any other
            // type is skipped, leaving pid and its bit unchanged.
            if (field.type == 8) {
              this.pid = iprot.readI32();
              setPidIsSet(true);
            } else {
              // Skipping consumes exactly the bytes of the mismatched value, so the next
              // readFieldBegin starts at a real field header.
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case UID:
            // uid must arrive as i64 (code 10); on a match, the bit is set together with the
            // value.
            if (field.type == 10) {
              this.uid = iprot.readI64();
              setUidIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TOKEN:
            // A string header assigns token directly. A second token field in the same struct
            // would replace the first.
            if (field.type == 11) {
              this.token = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case VERSION:
            if (field.type == 11) {
              this.version = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case ATTRS:
            // attrs is decoded only under code 13 (map); any other type for id 5 is skipped whole.
            if (field.type == 13) {
              {
                // The map header announces how many key/value pairs follow; the loop below uses
                // that count.
                TMap _h7 = iprot.readMapBegin();
                // The capacity is twice the announced count: 3 entries give 6, which HashMap
                // rounds up to 8. Math.max keeps a negative count away from the constructor, which
                // would throw.
                this.attrs = new HashMap<String, String>(Math.max(0, 2 * _h7.size));
                // Each entry is a key string followed by its value string. A repeated key keeps
                // only the value read last.
                for (int _i7 = 0; _i7 < _h7.size; ++_i7) {
                  String _k7;
                  String _v7;
                  _k7 = iprot.readString();
                  _v7 = iprot.readString();
                  this.attrs.put(_k7, _v7);
                }
                // Closes the map frame so the protocol returns to field level before readFieldEnd.
                iprot.readMapEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          // Unknown ids are skipped, so a peer that sends extra fields can still be read here.
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        // Called after every field, including skipped ones, so each readFieldBegin is balanced by
        // a readFieldEnd.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      // Writes pid and uid every time, whatever their isset bits say, so a new instance sends 0
      // for both. The three reference fields are left out when null. Fields go out in ascending id
      // order.
      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldBegin(PID_FIELD_DESC);
      oprot.writeI32(this.pid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(UID_FIELD_DESC);
      oprot.writeI64(this.uid);
      oprot.writeFieldEnd();
      // A null token writes nothing at all for id 3, so the reader leaves its own token null
      // instead of receiving an empty string.
      if (isSetToken()) {
        oprot.writeFieldBegin(TOKEN_FIELD_DESC);
        oprot.writeString(this.token);
        oprot.writeFieldEnd();
      }
      if (isSetVersion()) {
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeString(this.version);
        oprot.writeFieldEnd();
      }
      if (isSetAttrs()) {
        oprot.writeFieldBegin(ATTRS_FIELD_DESC);
        // The map header gives key and value type 11 (string) and the entry count, which the
        // reader uses to size and bound its loop.
        oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.attrs.size()));
        // Entries go out in the HashMap's iteration order, so two writes of equal maps may order
        // their entries differently.
        for (Map.Entry<String, String> _e8 : this.attrs.entrySet()) {
          oprot.writeString(_e8.getKey());
          oprot.writeString(_e8.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop; leaving it out would make the peer read on
      // into the next message.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      // Compact form: depth 1 and no line breaks.
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      // With prettyPrint false, indentStr, newLine and space are all empty, giving one line like
      // auth_args(pid:…,uid:…,token:…,version:…,attrs:…). With it true, each field gets its own
      // indented line.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("auth_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("pid");
      sb.append(space);
      sb.append(":").append(space);
      // Nested values get indent + 1, so a pretty-printed map or struct inside this one is
      // indented one level deeper.
      sb.append(TBaseHelper.toString(this.pid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("token");
      sb.append(space);
      sb.append(":").append(space);
      // A null token is passed to TBaseHelper as is, so toString can be called on a partly filled
      // struct.
      sb.append(TBaseHelper.toString(this.token, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("version");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.version, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("attrs");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.attrs, indent + 1, prettyPrint));
      // The closing parenthesis uses the indent reduced by one level, so it lines up with the line
      // that opened this struct.
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of auth: a bool success at id 0 and an optional rtmGatedException at id 1. Both are
   * written only when present, so a reply can carry either one.
   */
  public static class auth_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("auth_result");
    /**
     * Code 2 is the Thrift bool type. Result structs keep id 0 for the returned value and id 1 for
     * the exception.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
    /**
     * Code 12 marks a nested struct: the exception is framed as a struct inside this one.
     */
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public boolean success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    /**
     * success is the only primitive here, so a one-bit vector is enough.
     */
    private static final int __SUCCESS_ISSET_ID = 0;
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 2)));
      // StructMetaData records that id 1 holds an rtmGatedException struct rather than a plain
      // value.
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(auth_result.class, metaDataMap);
    }

    /**
     * success starts false with its bit clear, and ex starts null.
     */
    public auth_result() {
    }

    public boolean isSetSuccess() {
      // A false success with this bit clear means no value was received; a false with the bit set
      // is a real false from the peer.
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public auth_result deepCopy() {
      auth_result copy = new auth_result();
      copy.success = this.success;
      // The exception is copied through its own deepCopy, so changes to the copy's ex do not reach
      // this instance.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      // The copied BitSet carries over whether success was received.
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          // null clears the flag but leaves the boolean as it was, matching how the other
          // primitive fields in this class group behave.
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs a Boolean box; anything else fails the cast.
            this.success = (Boolean) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          // Gives Boolean false for an unset success, so isSet(SUCCESS) is the only way to tell
          // "no value" from false.
          return Boolean.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is read only under code 2, and setting the bit at the same time is what lets
            // write send it back out.
            if (field.type == 2) {
              this.success = iprot.readBool();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            // Only a struct header (code 12) is decoded as the exception. Any other type at id 1
            // is skipped, and ex stays null.
            if (field.type == 12) {
              // A fresh exception object reads its own fields up to its own STOP, then control
              // returns to this loop.
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // Unlike the args classes, success goes out only when its bit is set, so a reply carrying
      // only ex leaves id 0 out entirely.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeBool(this.success);
        oprot.writeFieldEnd();
      }
      // ex is written as a nested struct whose own write adds its fields and its own STOP inside
      // this field.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("auth_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      // toString prints success even when its bit is clear, so an unset value shows as false.
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Argument of the add_variable call: one string-to-string map, vars, at id 1. It has no
   * primitive fields, so there is no isset vector.
   */
  public static class add_variable_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("add_variable_args");
    /**
     * The only field is a map (code 13) with id 1.
     */
    private static final TField VARS_FIELD_DESC = new TField("vars", (byte) 13, (short) 1);

    public Map<String, String> vars;
    public static final int VARS = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The metadata records vars only as type 13; the string key and value types appear only in
      // the map header that write emits.
      tmpMap.put(VARS, new FieldMetaData("vars", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 13)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(add_variable_args.class, metaDataMap);
    }

    /**
     * vars starts null, so a new instance writes an empty struct.
     */
    public add_variable_args() {
    }

    public boolean isSetVars() {
      // Any non-null map counts as set, including an empty one.
      return this.vars != null;
    }

    @Override
    public add_variable_args deepCopy() {
      add_variable_args copy = new add_variable_args();
      // The new HashMap holds the same strings but is a separate map, so adding variables to the
      // copy leaves the source unchanged.
      copy.vars = this.vars == null ? null : new HashMap<String, String>(this.vars);
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case VARS:
          // The cast is unchecked, so a map with non-String entries is accepted here and only
          // fails when write reads those entries as strings.
          this.vars = (Map<String, String>) __value;
          break;
        default:
          // This class knows only id 1, and any other id throws.
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case VARS:
          return this.vars;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case VARS:
          return isSetVars();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case VARS:
            // vars is decoded only when the header says map. A mismatched type at id 1 is skipped
            // and vars stays as it was.
            if (field.type == 13) {
              {
                TMap _h9 = iprot.readMapBegin();
                // Pre-sizes the map to twice the announced count. A count of 0 gives a capacity of
                // 0, which HashMap accepts.
                this.vars = new HashMap<String, String>(Math.max(0, 2 * _h9.size));
                // Reads exactly the announced number of key/value string pairs. A repeated key
                // ends up holding its last value.
                for (int _i9 = 0; _i9 < _h9.size; ++_i9) {
                  String _k9;
                  String _v9;
                  _k9 = iprot.readString();
                  _v9 = iprot.readString();
                  this.vars.put(_k9, _v9);
                }
                iprot.readMapEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            // Unknown ids are consumed and dropped, so readers ignore extra fields a peer adds.
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null vars writes no field at all, so the reader keeps its vars null. An empty map writes
      // a header with count 0, and the reader ends up with an empty map.
      if (isSetVars()) {
        oprot.writeFieldBegin(VARS_FIELD_DESC);
        // Announces string keys and values (type 11) and the entry count before the entries
        // themselves.
        oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.vars.size()));
        // Each entry is written as key then value, the same order read expects.
        for (Map.Entry<String, String> _e10 : this.vars.entrySet()) {
          oprot.writeString(_e10.getKey());
          oprot.writeString(_e10.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("add_variable_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("vars");
      sb.append(space);
      sb.append(":").append(space);
      // The map goes to TBaseHelper at one level deeper, so pretty output indents its entries
      // under vars.
      sb.append(TBaseHelper.toString(this.vars, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of add_variable: it returns no value, only an optional rtmGatedException at id 1.
   */
  public static class add_variable_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("add_variable_result");
    /**
     * Struct type 12 at id 1 for the exception. There is no id 0 field, because the call returns
     * nothing.
     */
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The metadata ties id 1 to the rtmGatedException class, so tools walking the metadata know
      // which struct to build.
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(add_variable_result.class, metaDataMap);
    }

    /**
     * ex starts null, so a new instance writes an empty struct.
     */
    public add_variable_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public add_variable_result deepCopy() {
      add_variable_result copy = new add_variable_result();
      // The exception is copied through its own deepCopy, and a null ex stays null.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          // Setting null clears the exception. A value of another type fails the cast.
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // A struct header at id 1 is decoded into a new exception; any other type there is
            // skipped.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // ex is written only when present, so a reply with no exception is just a STOP marker.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("add_variable_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of send_msg: the recipient id to and the message id mid as i64 at ids 1 and 2, mtype
   * as a single byte at id 3, and msg text at id 4.
   */
  public static class send_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_msg_args");
    private static final TField TO_FIELD_DESC = new TField("to", (byte) 10, (short) 1);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 2);
    /**
     * Code 3 is the Thrift byte type, so mtype travels as one signed byte, from -128 to 127.
     */
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    /**
     * msg is the only reference field, and the only one write can leave out.
     */
    private static final TField MSG_FIELD_DESC = new TField("msg", (byte) 11, (short) 4);

    public long to;
    public static final int TO = 1;
    public long mid;
    public static final int MID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String msg;
    public static final int MSG = 4;
    /**
     * Three bits, one per primitive field. msg needs none because null means unset.
     */
    private static final int __TO_ISSET_ID = 0;
    private static final int __MID_ISSET_ID = 1;
    private static final int __MTYPE_ISSET_ID = 2;
    /**
     * The bits record which of to, mid and mtype were supplied, so a real 0 can be told from a
     * missing value.
     */
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(TO, new FieldMetaData("to", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(MSG, new FieldMetaData("msg", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_msg_args.class, metaDataMap);
    }

    /**
     * All three primitives start at 0 with their bits clear, and msg starts null.
     */
    public send_msg_args() {
    }

    public boolean isSetTo() {
      return __isset_bit_vector.get(__TO_ISSET_ID);
    }

    public void setToIsSet(boolean value) {
      // Changes only the flag. The value in to stays as it was whether the flag goes on or off.
      __isset_bit_vector.set(__TO_ISSET_ID, value);
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetMsg() {
      // An empty msg string still counts as set and is written.
      return this.msg != null;
    }

    @Override
    public send_msg_args deepCopy() {
      send_msg_args copy = new send_msg_args();
      // Primitive fields and the immutable msg string are copied by value, and the cloned BitSet
      // keeps the copy's flags separate.
      copy.to = this.to;
      copy.mid = this.mid;
      copy.mtype = this.mtype;
      copy.msg = this.msg;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case TO:
          // null unsets to without touching its stored value; a non-null must be a Long.
          if (__value == null) {
            setToIsSet(false);
          } else {
            this.to = (Long) __value;
            setToIsSet(true);
          }
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            // mid needs a Long box, so an Integer fails the cast even for small numbers.
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            // mtype needs a Byte box: passing an Integer such as 5 fails the cast even though 5
            // fits in a byte.
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case MSG:
          // Assigning null here is how msg is unset.
          this.msg = (String) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case TO:
          // The primitives come back boxed even when unset, so to reads as 0 on a new instance.
          return Long.valueOf(this.to);
        case MID:
          return Long.valueOf(this.mid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case MSG:
          return this.msg;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case TO:
          return isSetTo();
        case MID:
          return isSetMid();
        case MTYPE:
          return isSetMtype();
        case MSG:
          return isSetMsg();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case TO:
            // to is read only under the i64 code, and its bit is set in the same step so the
            // presence survives a later write.
            if (field.type == 10) {
              this.to = iprot.readI64();
              setToIsSet(true);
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
            // mtype must arrive as code 3. A wider integer type at id 3 is skipped rather than
            // narrowed.
            if (field.type == 3) {
              this.mtype = iprot.readByte();
              setMtypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case MSG:
            // msg is taken only from a string header, and a second msg field would replace the
            // first.
            if (field.type == 11) {
              this.msg = iprot.readString();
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // to, mid and mtype go out unconditionally, so the peer always receives them, as 0 if never
      // set. Only msg is left out when null.
      oprot.writeFieldBegin(TO_FIELD_DESC);
      oprot.writeI64(this.to);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      // mtype is written as a single byte, matching the code-3 descriptor.
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // A null msg leaves out id 4, so the reader keeps its msg null instead of getting an empty
      // string.
      if (isSetMsg()) {
        oprot.writeFieldBegin(MSG_FIELD_DESC);
        oprot.writeString(this.msg);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("to");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.to, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      // mtype is passed to TBaseHelper as a byte, so it prints as a number, not a character.
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("msg");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.msg, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of send_msg: an i64 success at id 0 and the optional exception at id 1.
   */
  public static class send_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_msg_result");
    /**
     * success is type 10 (i64) here, unlike the i32 success of the group and multi-recipient
     * replies.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 10, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public long success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * One bit records whether success was received.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_msg_result.class, metaDataMap);
    }

    public send_msg_result() {
    }

    public boolean isSetSuccess() {
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public send_msg_result deepCopy() {
      // A copy keeps success, a separate exception object and its own flags.
      send_msg_result copy = new send_msg_result();
      copy.success = this.success;
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs a Long box. A null instead clears the flag and keeps the old number.
            this.success = (Long) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          // A new reply returns 0 here, and only isSet(SUCCESS) shows whether that 0 came from the
          // peer.
          return Long.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is taken only from an i64 header, and the bit goes on with the value.
            if (field.type == 10) {
              this.success = iprot.readI64();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              // The nested exception reads its own fields and STOP before this loop goes on to the
              // next header.
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // success is written only when its bit is set, so a reply built with only an exception does
      // not also send a zero success.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeI64(this.success);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of send_msgs: a set of i64 recipients, tos, at id 1, followed by mid, mtype and msg
   * with the same ids and types as send_msg_args.
   */
  public static class send_msgs_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_msgs_args");
    /**
     * Code 14 is the Thrift set type; the element type goes in the set header.
     */
    private static final TField TOS_FIELD_DESC = new TField("tos", (byte) 14, (short) 1);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    private static final TField MSG_FIELD_DESC = new TField("msg", (byte) 11, (short) 4);

    public Set<Long> tos;
    public static final int TOS = 1;
    public long mid;
    public static final int MID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String msg;
    public static final int MSG = 4;
    /**
     * Bit indices count only primitive fields, so mid takes bit 0 here even though its field id is
     * 2. tos is a reference and needs no bit.
     */
    private static final int __MID_ISSET_ID = 0;
    private static final int __MTYPE_ISSET_ID = 1;
    /**
     * Two bits, for mid and mtype.
     */
    private BitSet __isset_bit_vector = new BitSet(2);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // SetMetaData records a set whose elements are i64 (code 10).
      tmpMap.put(TOS, new FieldMetaData("tos", TFieldRequirementType.DEFAULT, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 10))));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(MSG, new FieldMetaData("msg", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_msgs_args.class, metaDataMap);
    }

    public send_msgs_args() {
    }

    public boolean isSetTos() {
      // Any non-null set counts as set, so an empty set is sent with a count of 0.
      return this.tos != null;
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetMsg() {
      return this.msg != null;
    }

    @Override
    public send_msgs_args deepCopy() {
      send_msgs_args copy = new send_msgs_args();
      // tos gets its own HashSet of the same Long values, so adding recipients to the copy leaves
      // this instance unchanged.
      copy.tos = this.tos == null ? null : new HashSet<Long>(this.tos);
      copy.mid = this.mid;
      copy.mtype = this.mtype;
      copy.msg = this.msg;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case TOS:
          // The cast is unchecked, so a set holding non-Long elements is only caught when write
          // unboxes them.
          this.tos = (Set<Long>) __value;
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            // mid needs a Long; null clears its bit and keeps the old value.
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            // mtype needs a Byte box, so an Integer fails the cast.
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case MSG:
          this.msg = (String) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case TOS:
          return this.tos;
        case MID:
          return Long.valueOf(this.mid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case MSG:
          return this.msg;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case TOS:
          return isSetTos();
        case MID:
          return isSetMid();
        case MTYPE:
          return isSetMtype();
        case MSG:
          return isSetMsg();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case TOS:
            // The recipient set is decoded only under the set code; anything else at id 1 is
            // skipped.
            if (field.type == 14) {
              {
                // The set header gives the element type and count that drive the loop below.
                TSet _h11 = iprot.readSetBegin();
                // Math.max keeps a negative count out of the HashSet constructor, which would
                // throw for a negative capacity.
                this.tos = new HashSet<Long>(Math.max(0, _h11.size));
                // With a non-negative size the loop reads exactly that many elements. With a
                // negative size it asks peekSet before each element whether another one follows.
                for (int _i11 = 0; (_h11.size < 0) ? iprot.peekSet() : (_i11 < _h11.size); ++_i11) {
                  long _e11;
                  _e11 = iprot.readI64();
                  // Adding to a HashSet drops duplicates, so two equal recipient ids in the stream
                  // leave one entry.
                  this.tos.add(_e11);
                }
                iprot.readSetEnd();
              }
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
              this.msg = iprot.readString();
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null tos leaves out id 1 entirely. The reader then keeps its tos null, which differs
      // from receiving an empty set.
      if (isSetTos()) {
        oprot.writeFieldBegin(TOS_FIELD_DESC);
        // Announces i64 elements (code 10) and the element count.
        oprot.writeSetBegin(new TSet((byte) 10, this.tos.size()));
        // Each Long is unboxed for writeI64, so tos must not contain null.
        for (Long _e12 : this.tos) {
          oprot.writeI64(_e12);
        }
        oprot.writeSetEnd();
        oprot.writeFieldEnd();
      }
      // mid and mtype follow unconditionally, after the set, keeping ascending id order.
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      if (isSetMsg()) {
        oprot.writeFieldBegin(MSG_FIELD_DESC);
        oprot.writeString(this.msg);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_msgs_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("tos");
      sb.append(space);
      sb.append(":").append(space);
      // The recipient set prints through TBaseHelper at one level deeper, in the set's iteration
      // order.
      sb.append(TBaseHelper.toString(this.tos, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("msg");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.msg, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of send_msgs: an i32 success at id 0 and the optional exception at id 1.
   */
  public static class send_msgs_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_msgs_result");
    /**
     * Code 8 (i32) for success, narrower than the i64 returned by send_msg.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public int success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * One bit marks whether the i32 success was received.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_msgs_result.class, metaDataMap);
    }

    public send_msgs_result() {
    }

    public boolean isSetSuccess() {
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public send_msgs_result deepCopy() {
      send_msgs_result copy = new send_msgs_result();
      copy.success = this.success;
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs an Integer box; a Long fails the cast.
            this.success = (Integer) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return Integer.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is taken only from an i32 header. An i64 sent at id 0 is skipped, not
            // narrowed.
            if (field.type == 8) {
              this.success = iprot.readI32();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // success is written only when flagged, as in the other reply structs.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeI32(this.success);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_msgs_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of send_group_msg: group id gid, mid, mtype and msg at ids 1 to 4. It has the same
   * types and write rules as send_msg_args, with gid in place of to.
   */
  public static class send_group_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_group_msg_args");
    /**
     * gid is an i64 at id 1.
     */
    private static final TField GID_FIELD_DESC = new TField("gid", (byte) 10, (short) 1);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    private static final TField MSG_FIELD_DESC = new TField("msg", (byte) 11, (short) 4);

    public long gid;
    public static final int GID = 1;
    public long mid;
    public static final int MID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String msg;
    public static final int MSG = 4;
    /**
     * Three bits, for gid, mid and mtype; msg uses null instead.
     */
    private static final int __GID_ISSET_ID = 0;
    private static final int __MID_ISSET_ID = 1;
    private static final int __MTYPE_ISSET_ID = 2;
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(GID, new FieldMetaData("gid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(MSG, new FieldMetaData("msg", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_group_msg_args.class, metaDataMap);
    }

    public send_group_msg_args() {
    }

    public boolean isSetGid() {
      return __isset_bit_vector.get(__GID_ISSET_ID);
    }

    public void setGidIsSet(boolean value) {
      __isset_bit_vector.set(__GID_ISSET_ID, value);
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetMsg() {
      return this.msg != null;
    }

    @Override
    public send_group_msg_args deepCopy() {
      // Copies the three primitives, the msg string and a cloned BitSet, so the two instances'
      // flags change independently.
      send_group_msg_args copy = new send_group_msg_args();
      copy.gid = this.gid;
      copy.mid = this.mid;
      copy.mtype = this.mtype;
      copy.msg = this.msg;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case GID:
          if (__value == null) {
            setGidIsSet(false);
          } else {
            // gid needs a Long box; null clears the flag but leaves the value.
            this.gid = (Long) __value;
            setGidIsSet(true);
          }
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case MSG:
          this.msg = (String) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case GID:
          return Long.valueOf(this.gid);
        case MID:
          return Long.valueOf(this.mid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case MSG:
          return this.msg;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case GID:
          return isSetGid();
        case MID:
          return isSetMid();
        case MTYPE:
          return isSetMtype();
        case MSG:
          return isSetMsg();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case GID:
            // gid is read only under the i64 code, and its bit is set with it.
            if (field.type == 10) {
              this.gid = iprot.readI64();
              setGidIsSet(true);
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
              this.msg = iprot.readString();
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // gid, mid and mtype are written whether or not they were set, so an unset gid goes out as
      // 0.
      oprot.writeFieldBegin(GID_FIELD_DESC);
      oprot.writeI64(this.gid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // msg is the only field write may leave out.
      if (isSetMsg()) {
        oprot.writeFieldBegin(MSG_FIELD_DESC);
        oprot.writeString(this.msg);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_group_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("gid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.gid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("msg");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.msg, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of send_group_msg: an i32 success at id 0 and the optional exception at id 1.
   */
  public static class send_group_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_group_msg_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 8, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public int success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * One bit tracks success, so a received 0 can be told from a missing value.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_group_msg_result.class, metaDataMap);
    }

    public send_group_msg_result() {
    }

    public boolean isSetSuccess() {
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public send_group_msg_result deepCopy() {
      send_group_msg_result copy = new send_group_msg_result();
      copy.success = this.success;
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs an Integer box for the i32 success.
            this.success = (Integer) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return Integer.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is read only when the header says i32.
            if (field.type == 8) {
              this.success = iprot.readI32();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // Leaving out an unset success keeps an exception-only reply from also carrying a 0.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeI32(this.success);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_group_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of the p call, which has no fields. write emits only the struct frame and a STOP
   * marker.
   */
  public static class p_args implements TBase, Serializable, Cloneable {
    /**
     * The name goes to writeStructBegin; there are no field descriptors to pair with it.
     */
    private static final TStruct STRUCT_DESC = new TStruct("p_args");


    /**
     * Still built and registered, though empty, so metadata lookups for this class find a map
     * instead of nothing.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(p_args.class, metaDataMap);
    }

    /**
     * There is nothing to initialise; every instance looks the same on the wire.
     */
    public p_args() {
    }

    @Override
    public p_args deepCopy() {
      // With no state, a copy is just a new empty instance.
      p_args copy = new p_args();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // Every id is rejected with IllegalArgumentException, because this class has no fields to
      // set.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      // Every id throws here too, so no value can be read back by id.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      // isSet throws rather than returning false, even for ids that other classes use.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        // Every field that arrives is skipped, so the struct reads cleanly even when a peer sends
        // fields this class does not define.
        switch (field.id) {
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        // readFieldEnd still follows each skipped field to keep the protocol's field frames
        // balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // The message body is just the STOP marker, which is enough for the reader's loop to end at
      // once.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("p_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      // Without pretty printing this gives p_args(). With it, the two newlines leave a blank line
      // before the closing parenthesis.
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of p: only an optional rtmGatedException at id 1, with no success field.
   */
  public static class p_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("p_result");
    /**
     * The exception is the single field, a struct at id 1.
     */
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(p_result.class, metaDataMap);
    }

    public p_result() {
    }

    /**
     * A reply that read no exception reports false here.
     */
    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public p_result deepCopy() {
      p_result copy = new p_result();
      // The copy gets its own exception object through deepCopy, or null.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // A struct at id 1 becomes the exception; any other id or type is skipped.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // Nothing but a STOP is written when ex is null.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("p_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of bye, which has no fields. Like p_args, it reads by skipping every field and
   * writes only a STOP marker.
   */
  public static class bye_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("bye_args");


    /**
     * An empty map, registered so metadata lookups for bye_args still succeed.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(bye_args.class, metaDataMap);
    }

    public bye_args() {
    }

    @Override
    public bye_args deepCopy() {
      // A new empty instance serves as the copy, since there is no state to carry.
      bye_args copy = new bye_args();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // Any id throws, because there are no fields.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        // Unknown fields are consumed and dropped, so extra data from a peer does not break the
        // read.
        switch (field.id) {
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      // The body is the struct frame and a STOP marker only.
      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("bye_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      // The compact form is bye_args(), and the pretty form has a blank line before the
      // parenthesis.
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of bye: only the optional exception at id 1.
   */
  public static class bye_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("bye_result");
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(bye_result.class, metaDataMap);
    }

    public bye_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public bye_result deepCopy() {
      bye_result copy = new bye_result();
      // The exception is copied with its own deepCopy, and null stays null.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          // null clears ex; any other type fails the cast.
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // ex is decoded only from a struct header at id 1.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // An empty reply writes only the STOP marker.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("bye_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply holding only an optional rtmGatedException at id 1. read skips every other id.
   */
  public static class friend_changed_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("friend_changed_result");
    /**
     * The exception is framed as a nested struct (code 12).
     */
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(friend_changed_result.class, metaDataMap);
    }

    /**
     * ex starts null, so a new reply has nothing to write but the STOP.
     */
    public friend_changed_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public friend_changed_result deepCopy() {
      friend_changed_result copy = new friend_changed_result();
      // The copy owns a separate exception object when one is present.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // A struct header at id 1 builds a new exception that reads its own fields.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // ex is written only when non-null.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("friend_changed_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply with an i64 success at id 0 and the optional exception at id 1.
   */
  public static class create_group_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("create_group_result");
    /**
     * success is type 10 (i64), so the caller reads it as a long.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 10, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public long success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * One bit records whether the i64 success was received.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(create_group_result.class, metaDataMap);
    }

    public create_group_result() {
    }

    public boolean isSetSuccess() {
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public create_group_result deepCopy() {
      create_group_result copy = new create_group_result();
      // The long success, a separate exception and a cloned BitSet go into the copy.
      copy.success = this.success;
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs a Long box; an Integer fails the cast.
            this.success = (Long) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          // Returns 0 when unset, so check isSet(SUCCESS) before trusting a zero.
          return Long.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is read only under the i64 code, which also sets its bit.
            if (field.type == 10) {
              this.success = iprot.readI64();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // Leaving out an unflagged success keeps an exception reply from also carrying a 0.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeI64(this.success);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("create_group_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply with a bool success at id 0 and the optional exception at id 1.
   */
  public static class join_group_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("join_group_result");
    /**
     * Code 2 (bool) at id 0.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public boolean success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * One bit tells a received false apart from no value at all.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 2)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(join_group_result.class, metaDataMap);
    }

    public join_group_result() {
    }

    public boolean isSetSuccess() {
      return __isset_bit_vector.get(__SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bit_vector.set(__SUCCESS_ISSET_ID, value);
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public join_group_result deepCopy() {
      join_group_result copy = new join_group_result();
      copy.success = this.success;
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          if (__value == null) {
            setSuccessIsSet(false);
          } else {
            // Needs a Boolean box; null instead clears the flag and keeps the old value.
            this.success = (Boolean) __value;
            setSuccessIsSet(true);
          }
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          // A reply with no success received still returns Boolean false here.
          return Boolean.valueOf(this.success);
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is taken only from a bool header, and the bit is set with it.
            if (field.type == 2) {
              this.success = iprot.readBool();
              setSuccessIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // success is written only when its bit is set, so an unset false is not sent.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        oprot.writeBool(this.success);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("join_group_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      // toString shows false both for a received false and for no value.
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply holding only the optional exception at id 1; there is no success field.
   */
  public static class delete_group_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("delete_group_result");
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(delete_group_result.class, metaDataMap);
    }

    public delete_group_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public delete_group_result deepCopy() {
      delete_group_result copy = new delete_group_result();
      // The copy's exception, if any, is a separate deep copy.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // A struct at id 1 becomes the exception, and everything else is skipped.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // With ex null, the reply is just a STOP marker.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("delete_group_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Another exception-only reply: one optional rtmGatedException at id 1.
   */
  public static class group_changed_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("group_changed_result");
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(group_changed_result.class, metaDataMap);
    }

    public group_changed_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public group_changed_result deepCopy() {
      group_changed_result copy = new group_changed_result();
      // Copies the exception through its own deepCopy, or keeps null.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // Only a struct header at id 1 is decoded, and other ids or types are skipped.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // ex is written as a nested struct when present.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("group_changed_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply whose success at id 0 is a list (type 15) of MsgNum structs, plus the optional
   * exception. Both fields are references, so there are no isset bits.
   */
  public static class check_offline_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("check_offline_msg_result");
    /**
     * Code 15 is the Thrift list type; the element type travels in the list header.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public List<MsgNum> success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // ListMetaData wraps StructMetaData, so the metadata names MsgNum as the element class.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new ListMetaData((byte) 15, new StructMetaData((byte) 12, MsgNum.class))));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(check_offline_msg_result.class, metaDataMap);
    }

    public check_offline_msg_result() {
    }

    public boolean isSetSuccess() {
      // success counts as set when the list is non-null, so an empty list is still written with a
      // count of 0.
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public check_offline_msg_result deepCopy() {
      check_offline_msg_result copy = new check_offline_msg_result();
      copy.success = this.success == null ? null : new ArrayList<MsgNum>(this.success);
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          // The cast is unchecked, so a list holding other types is only caught when write calls
          // MsgNum's write on each element.
          this.success = (List<MsgNum>) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // The list is decoded only under code 15; any other type at id 0 is skipped and
            // success stays null.
            if (field.type == 15) {
              {
                // The list header gives the element type and count used below.
                TList _h19 = iprot.readListBegin();
                // Math.max keeps a negative count from reaching the ArrayList constructor, which
                // throws on a negative capacity.
                this.success = new ArrayList<MsgNum>(Math.max(0, _h19.size));
                // A non-negative size bounds the loop exactly; a negative size makes it call
                // peekList before each element to see whether another follows.
                for (int _i19 = 0; (_h19.size < 0) ? iprot.peekList() : (_i19 < _h19.size); ++_i19) {
                  MsgNum _e19;
                  // Each element is a new MsgNum that reads its own fields up to its own STOP, and
                  // it is added in the order received.
                  _e19 = new MsgNum();
                  _e19.read(iprot);
                  this.success.add(_e19);
                }
                iprot.readListEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // Announces struct elements (code 12) and the element count, followed by each MsgNum's own
        // encoding.
        oprot.writeListBegin(new TList((byte) 12, this.success.size()));
        // Each element writes itself, so a null inside the list would throw.
        for (MsgNum _e20 : this.success) {
          _e20.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("check_offline_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      // The list prints through TBaseHelper at one level deeper, in list order.
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply whose success at id 0 is a single MsgResult struct, plus the optional exception at id 1.
   */
  public static class get_history_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_history_msg_result");
    /**
     * success is a nested struct (code 12), just like the exception at id 1.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public MsgResult success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The metadata names MsgResult as the struct type at id 0.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, MsgResult.class)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_history_msg_result.class, metaDataMap);
    }

    public get_history_msg_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_history_msg_result deepCopy() {
      get_history_msg_result copy = new get_history_msg_result();
      // Both nested structs are copied through their own deepCopy, so the copy shares neither with
      // this instance.
      copy.success = this.success == null ? null : this.success.deepCopy();
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (MsgResult) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // A struct header at id 0 builds a new MsgResult, which reads its own fields before
            // this loop continues.
            if (field.type == 12) {
              this.success = new MsgResult();
              this.success.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // success is written only when non-null, as a nested struct with its own STOP.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_history_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply with the same shape as get_history_msg_result: a MsgResult success at id 0 and the
   * optional exception at id 1.
   */
  public static class get_history_msg_new_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_history_msg_new_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public MsgResult success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // Also typed as MsgResult, so both history replies decode into the same struct class.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, MsgResult.class)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_history_msg_new_result.class, metaDataMap);
    }

    public get_history_msg_new_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_history_msg_new_result deepCopy() {
      get_history_msg_new_result copy = new get_history_msg_new_result();
      // Nested structs are copied through their own deepCopy calls.
      copy.success = this.success == null ? null : this.success.deepCopy();
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (MsgResult) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            // success is decoded only from a struct header; any other type at id 0 is skipped.
            if (field.type == 12) {
              this.success = new MsgResult();
              this.success.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null success writes nothing for id 0.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_history_msg_new_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply whose success at id 0 is a list of MsgContentP2P structs, plus the optional exception.
   */
  public static class get_p2p_history_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_p2p_history_msg_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public List<MsgContentP2P> success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // Metadata for a list whose elements are MsgContentP2P structs.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new ListMetaData((byte) 15, new StructMetaData((byte) 12, MsgContentP2P.class))));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_p2p_history_msg_result.class, metaDataMap);
    }

    public get_p2p_history_msg_result() {
    }

    public boolean isSetSuccess() {
      // An empty list still counts as set and is written with a count of 0.
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_p2p_history_msg_result deepCopy() {
      get_p2p_history_msg_result copy = new get_p2p_history_msg_result();
      copy.success = this.success == null ? null : new ArrayList<MsgContentP2P>(this.success);
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          // The cast is unchecked; element types are only checked when write calls each element's
          // write.
          this.success = (List<MsgContentP2P>) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 15) {
              {
                // Reads the list header that gives the element count.
                TList _h21 = iprot.readListBegin();
                this.success = new ArrayList<MsgContentP2P>(Math.max(0, _h21.size));
                // The count bounds the loop unless it is negative, in which case peekList decides
                // before each element whether another one follows.
                for (int _i21 = 0; (_h21.size < 0) ? iprot.peekList() : (_i21 < _h21.size); ++_i21) {
                  MsgContentP2P _e21;
                  // Each entry reads itself into a new MsgContentP2P, and entries are kept in the
                  // order received.
                  _e21 = new MsgContentP2P();
                  _e21.read(iprot);
                  this.success.add(_e21);
                }
                iprot.readListEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // The header announces struct elements and the count, followed by each element's own
        // encoding.
        oprot.writeListBegin(new TList((byte) 12, this.success.size()));
        for (MsgContentP2P _e22 : this.success) {
          _e22.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_p2p_history_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Same shape as get_p2p_history_msg_result: a list of MsgContentP2P at id 0 and the optional
   * exception at id 1.
   */
  public static class get_p2p_history_msg_new_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_p2p_history_msg_new_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public List<MsgContentP2P> success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The element class is MsgContentP2P here as well.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new ListMetaData((byte) 15, new StructMetaData((byte) 12, MsgContentP2P.class))));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_p2p_history_msg_new_result.class, metaDataMap);
    }

    public get_p2p_history_msg_new_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_p2p_history_msg_new_result deepCopy() {
      get_p2p_history_msg_new_result copy = new get_p2p_history_msg_new_result();
      // The copy holds a new ArrayList over the same elements; the exception is deep-copied.
      copy.success = this.success == null ? null : new ArrayList<MsgContentP2P>(this.success);
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (List<MsgContentP2P>) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 15) {
              {
                // Reads the list header, whose count sizes the ArrayList and bounds the loop.
                TList _h23 = iprot.readListBegin();
                this.success = new ArrayList<MsgContentP2P>(Math.max(0, _h23.size));
                // A negative count makes the loop call peekList before each element instead of
                // counting.
                for (int _i23 = 0; (_h23.size < 0) ? iprot.peekList() : (_i23 < _h23.size); ++_i23) {
                  MsgContentP2P _e23;
                  _e23 = new MsgContentP2P();
                  _e23.read(iprot);
                  this.success.add(_e23);
                }
                iprot.readListEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // Writes a struct-element list header and then each entry's own encoding.
        oprot.writeListBegin(new TList((byte) 12, this.success.size()));
        for (MsgContentP2P _e24 : this.success) {
          _e24.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_p2p_history_msg_new_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply whose success at id 0 is a MsgResultGroup struct, plus the optional exception.
   */
  public static class get_group_history_msg_new_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_group_history_msg_new_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public MsgResultGroup success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The metadata names MsgResultGroup, not MsgResult, as the type at id 0.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, MsgResultGroup.class)));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_group_history_msg_new_result.class, metaDataMap);
    }

    public get_group_history_msg_new_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_group_history_msg_new_result deepCopy() {
      get_group_history_msg_new_result copy = new get_group_history_msg_new_result();
      // Both nested structs are copied through their own deepCopy.
      copy.success = this.success == null ? null : this.success.deepCopy();
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (MsgResultGroup) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 12) {
              // A struct header at id 0 becomes a new MsgResultGroup that reads its own fields.
              this.success = new MsgResultGroup();
              this.success.read(iprot);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // success is written only when non-null.
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_group_history_msg_new_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply whose success at id 0 is a set of i64 values, plus the optional exception at id 1.
   */
  public static class get_online_users_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_online_users_result");
    /**
     * Code 14 (set) for success; the element type, i64, is given in the set header.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 14, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public Set<Long> success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // SetMetaData with i64 elements describes the success field.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 10))));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_online_users_result.class, metaDataMap);
    }

    public get_online_users_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_online_users_result deepCopy() {
      get_online_users_result copy = new get_online_users_result();
      // The copy gets its own HashSet of the same Long values.
      copy.success = this.success == null ? null : new HashSet<Long>(this.success);
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (Set<Long>) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 14) {
              {
                // The set header gives the element type and count that drive the loop below.
                TSet _h27 = iprot.readSetBegin();
                // Math.max keeps a negative count out of the HashSet constructor.
                this.success = new HashSet<Long>(Math.max(0, _h27.size));
                // A negative count makes the loop call peekSet before each element; otherwise it
                // reads exactly that many i64 values.
                for (int _i27 = 0; (_h27.size < 0) ? iprot.peekSet() : (_i27 < _h27.size); ++_i27) {
                  long _e27;
                  _e27 = iprot.readI64();
                  // Duplicate ids in the stream collapse into one set entry.
                  this.success.add(_e27);
                }
                iprot.readSetEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // Announces i64 elements and the count. Each Long is then unboxed, so the set must not
        // contain null.
        oprot.writeSetBegin(new TSet((byte) 10, this.success.size()));
        for (Long _e28 : this.success) {
          oprot.writeI64(_e28);
        }
        oprot.writeSetEnd();
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_online_users_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply with the same shape as get_online_users_result: a set of i64 values at id 0 and the
   * optional exception.
   */
  public static class get_group_online_users_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("get_group_online_users_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 14, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public Set<Long> success;
    public static final int SUCCESS = 0;
    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // The metadata again records a set of i64 elements at id 0.
      tmpMap.put(SUCCESS, new FieldMetaData("success", TFieldRequirementType.DEFAULT, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 10))));
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(get_group_online_users_result.class, metaDataMap);
    }

    public get_group_online_users_result() {
    }

    public boolean isSetSuccess() {
      return this.success != null;
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public get_group_online_users_result deepCopy() {
      get_group_online_users_result copy = new get_group_online_users_result();
      // The copy gets its own HashSet of the same Long values.
      copy.success = this.success == null ? null : new HashSet<Long>(this.success);
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case SUCCESS:
          this.success = (Set<Long>) __value;
          break;
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return this.success;
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case SUCCESS:
          return isSetSuccess();
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 14) {
              {
                // Reads the set header that sizes the HashSet and bounds the loop.
                TSet _h29 = iprot.readSetBegin();
                this.success = new HashSet<Long>(Math.max(0, _h29.size));
                // A negative count makes the loop call peekSet before each element instead of
                // counting.
                for (int _i29 = 0; (_h29.size < 0) ? iprot.peekSet() : (_i29 < _h29.size); ++_i29) {
                  long _e29;
                  _e29 = iprot.readI64();
                  this.success.add(_e29);
                }
                iprot.readSetEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case EX:
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (isSetSuccess()) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // Writes the i64 element header and count, then each unboxed value.
        oprot.writeSetBegin(new TSet((byte) 10, this.success.size()));
        for (Long _e30 : this.success) {
          oprot.writeI64(_e30);
        }
        oprot.writeSetEnd();
        oprot.writeFieldEnd();
      }
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("get_group_online_users_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.success, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of send_broadcast_group_msg: gid, mid, mtype and msg at ids 1 to 4, laid out and
   * written exactly like send_group_msg_args.
   */
  public static class send_broadcast_group_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_broadcast_group_msg_args");
    /**
     * gid is an i64 at id 1, matching the other group-addressed calls.
     */
    private static final TField GID_FIELD_DESC = new TField("gid", (byte) 10, (short) 1);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    private static final TField MSG_FIELD_DESC = new TField("msg", (byte) 11, (short) 4);

    public long gid;
    public static final int GID = 1;
    public long mid;
    public static final int MID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String msg;
    public static final int MSG = 4;
    private static final int __GID_ISSET_ID = 0;
    private static final int __MID_ISSET_ID = 1;
    private static final int __MTYPE_ISSET_ID = 2;
    /**
     * Three bits, for gid, mid and mtype; msg uses null instead.
     */
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(GID, new FieldMetaData("gid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(MSG, new FieldMetaData("msg", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_broadcast_group_msg_args.class, metaDataMap);
    }

    public send_broadcast_group_msg_args() {
    }

    public boolean isSetGid() {
      return __isset_bit_vector.get(__GID_ISSET_ID);
    }

    public void setGidIsSet(boolean value) {
      __isset_bit_vector.set(__GID_ISSET_ID, value);
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetMsg() {
      return this.msg != null;
    }

    @Override
    public send_broadcast_group_msg_args deepCopy() {
      // Copies the primitives and msg, and clones the BitSet so the flags stay independent.
      send_broadcast_group_msg_args copy = new send_broadcast_group_msg_args();
      copy.gid = this.gid;
      copy.mid = this.mid;
      copy.mtype = this.mtype;
      copy.msg = this.msg;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case GID:
          if (__value == null) {
            setGidIsSet(false);
          } else {
            // gid needs a Long box; null clears its bit and keeps the old value.
            this.gid = (Long) __value;
            setGidIsSet(true);
          }
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            // mtype needs a Byte box, so an Integer fails the cast.
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case MSG:
          this.msg = (String) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case GID:
          return Long.valueOf(this.gid);
        case MID:
          return Long.valueOf(this.mid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case MSG:
          return this.msg;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case GID:
          return isSetGid();
        case MID:
          return isSetMid();
        case MTYPE:
          return isSetMtype();
        case MSG:
          return isSetMsg();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case GID:
            // gid is read only under the i64 code, and its bit is set with it.
            if (field.type == 10) {
              this.gid = iprot.readI64();
              setGidIsSet(true);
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
            // mtype is read only as a single byte (code 3); other types at id 3 are skipped.
            if (field.type == 3) {
              this.mtype = iprot.readByte();
              setMtypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case MSG:
            if (field.type == 11) {
              this.msg = iprot.readString();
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // gid, mid and mtype are written unconditionally, so unset values go out as 0.
      oprot.writeFieldBegin(GID_FIELD_DESC);
      oprot.writeI64(this.gid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // Only msg can be left out, which happens when it is null.
      if (isSetMsg()) {
        oprot.writeFieldBegin(MSG_FIELD_DESC);
        oprot.writeString(this.msg);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_broadcast_group_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("gid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.gid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("msg");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.msg, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply of send_broadcast_group_msg: only the optional exception at id 1, with no success value.
   */
  public static class send_broadcast_group_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("send_broadcast_group_msg_result");
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public rtmGatedException ex;
    public static final int EX = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(EX, new FieldMetaData("ex", TFieldRequirementType.DEFAULT, new StructMetaData((byte) 12, rtmGatedException.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(send_broadcast_group_msg_result.class, metaDataMap);
    }

    public send_broadcast_group_msg_result() {
    }

    public boolean isSetEx() {
      return this.ex != null;
    }

    @Override
    public send_broadcast_group_msg_result deepCopy() {
      send_broadcast_group_msg_result copy = new send_broadcast_group_msg_result();
      // The exception is copied through its own deepCopy, or stays null.
      copy.ex = this.ex == null ? null : this.ex.deepCopy();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case EX:
          this.ex = (rtmGatedException) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case EX:
          return this.ex;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case EX:
          return isSetEx();
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          case EX:
            // Only a struct header at id 1 is decoded as the exception.
            if (field.type == 12) {
              this.ex = new rtmGatedException();
              this.ex.read(iprot);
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
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // With no exception, the reply is just a STOP marker.
      if (isSetEx()) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      return toString(1, false);
    }

    @Override
    public String toString(boolean prettyPrint) {
      return toString(1, prettyPrint);
    }

    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("send_broadcast_group_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("ex");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.ex, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

}
