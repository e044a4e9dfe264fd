/*
 * Thrift struct exception carrying an integer code and a string reason under field ids 1 and 2. It
 * tracks whether each field is set: code through a bit in __isset_bit_vector, since an int cannot
 * be null, and reason by being non-null. read fills the fields from a protocol until the stop
 * field, write emits them back, and setFieldValue, getFieldValue and isSet dispatch on the field
 * id constants. metaDataMap registers the field names and types with FieldMetaData when the class
 * loads.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TException;
import com.facebook.thrift.TBaseHelper;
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

public class rtmGatedException extends Exception implements TBase, Serializable, Cloneable
{
    /**
     * The code.
     */
    public int code;
    public static final int CODE = 1;
    /**
     * The reason.
     */
    public String reason;
    public static final int REASON = 2;
    // isset id assignments
    private static final int __CODE_ISSET_ID =  0;
    private BitSet __isset_bit_vector = new BitSet(1);
    /**
     * Describes code with value type 8 (Thrift i32) and reason with type 11 (string), the same
     * types that read checks and the field descriptors write.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new HashMap<Integer, FieldMetaData>() {
        {
            put(CODE, new FieldMetaData("code", (byte) 3,
            new FieldValueMetaData((byte) 8)));
            put(REASON, new FieldMetaData("reason", (byte) 3,
            new FieldValueMetaData((byte) 11)));
        }});

    static {
        FieldMetaData.addStructMetaDataMap(rtmGatedException.class, metaDataMap);
    }

    public rtmGatedException() {
    }

    /**
     * Marks code as set even when it is 0; reason counts as set only if it is non-null.
     */
    public rtmGatedException(
            int code,
            String reason)
    {
        this();
        this.code = code;
        setCodeIsSet(true);
        this.reason = reason;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public rtmGatedException(rtmGatedException other) {
        // Copies the set bits first so the copy reports the same isset state for code. Strings are
        // immutable, so sharing reason is enough for a deep copy.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        this.code = other.code;
        if (other.isSetReason()) {
            this.reason = other.reason;
        }
    }

    public rtmGatedException deepCopy() {
        return new rtmGatedException(this);
    }

    @Deprecated
    public rtmGatedException clone() {
        return new rtmGatedException(this);
    }

    public int getCode() {
        return this.code;
    }

    public rtmGatedException setCode(int code) {
        this.code = code;
        setCodeIsSet(true);
        return this;
    }

    /**
     * Clears only the set flag; the value stays in code and write still sends it.
     */
    public void unsetCode() {
        __isset_bit_vector.clear(__CODE_ISSET_ID);
    }

    // Returns true if field code is set (has been assigned a value) and false otherwise
    public boolean isSetCode() {
        return __isset_bit_vector.get(__CODE_ISSET_ID);
    }

    public void setCodeIsSet(boolean value) {
        __isset_bit_vector.set(__CODE_ISSET_ID, value);
    }

    public String getReason() {
        return this.reason;
    }

    public rtmGatedException setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public void unsetReason() {
        this.reason = null;
    }

    // Returns true if field reason is set (has been assigned a value) and false otherwise
    public boolean isSetReason() {
        return this.reason != null;
    }

    /**
     * Passing true does nothing; reason becomes set only by assigning a non-null value.
     */
    public void setReasonIsSet(boolean value) {
        if (!value) {
            this.reason = null;
        }
    }

    /**
     * A null value unsets the field; any other value must be an Integer for code or a String for
     * reason, or the cast throws ClassCastException.
     */
    public void setFieldValue(int fieldID, Object __value) {
        switch (fieldID) {
        case CODE:
            if (__value == null) {
                unsetCode();
            } else {
                setCode((Integer)__value);
            }
            break;

        case REASON:
            if (__value == null) {
                unsetReason();
            } else {
                setReason((String)__value);
            }
            break;

        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    /**
     * code is returned boxed whether or not it is set; unknown ids throw IllegalArgumentException.
     */
    public Object getFieldValue(int fieldID) {
        switch (fieldID) {
        case CODE:
            return new Integer(getCode());

        case REASON:
            return getReason();

        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    public boolean isSet(int fieldID) {
        switch (fieldID) {
        case CODE:
            return isSetCode();
        case REASON:
            return isSetReason();
        default:
            throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof rtmGatedException)
            return this.equals((rtmGatedException)that);
        return false;
    }

    public boolean equals(rtmGatedException that) {
        if (that == null)
            return false;

        // code is treated as always present, so two objects compare by value even if one has code
        // unset; reasons must be both null or equal.
        boolean this_present_code = true;
        boolean that_present_code = true;
        if (this_present_code || that_present_code) {
            if (!(this_present_code && that_present_code))
                return false;
            if (this.code != that.code)
                return false;
        }

        boolean this_present_reason = true && this.isSetReason();
        boolean that_present_reason = true && that.isSetReason();
        if (this_present_reason || that_present_reason) {
            if (!(this_present_reason && that_present_reason))
                return false;
            if (!this.reason.equals(that.reason))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals for any pair of objects.
        return 0;
    }

    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin(metaDataMap);
        // Loops until a field of type 0 (stop); readStructEnd is called before breaking out, and
        // every other field, including unknown ids, is followed by readFieldEnd.
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                break;
            }
            switch (field.id)
            {
                case CODE:
                    // A field whose wire type does not match is not assigned. Its type is handed
                    // to TProtocolUtil.skip and the loop moves on, the same as for unknown ids.
                    if (field.type == 8) {
                        this.code = iprot.readI32();
                        setCodeIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case REASON:
                    if (field.type == 11) {
                        this.reason = iprot.readString();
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
        validate();
    }

    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(CODE_FIELD_DESC);
        oprot.writeI32(this.code);
        oprot.writeFieldEnd();
        if (this.reason != null) {
            oprot.writeFieldBegin(REASON_FIELD_DESC);
            oprot.writeString(this.reason);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // DEFAULT_PRETTY_PRINT is a public mutable static, so changing it alters the output of
        // toString for every instance.
        return toString(DEFAULT_PRETTY_PRINT);
    }

    @Override
    public String toString(boolean prettyPrint) {
        return toString(1, prettyPrint);
    }

    @Override
    public String toString(int originalIndent, boolean prettyPrint) {
        // Without pretty printing, indent, newline and space are all empty strings and the output
        // stays on one line.
        String indent = prettyPrint ? TBaseHelper.getIndentedString(originalIndent) : "";
        String newLine = prettyPrint ? "\n" : "";
        String space = prettyPrint ? " " : "";
        StringBuilder sb = new StringBuilder("rtmGatedException");
        sb.append(space);
        sb.append("(");
        sb.append(newLine);
        sb.append(indent);
        sb.append("code");
        sb.append(space);
        sb.append(":").append(space);
        sb.append(TBaseHelper.toString(this.getCode(), originalIndent + 1, prettyPrint));
        sb.append("," + newLine);
        sb.append(indent);
        sb.append("reason");
        sb.append(space);
        sb.append(":").append(space);
        // A null reason prints as the bare word null instead of going through TBaseHelper.toString.
        if (this.getReason() == null) {
            sb.append("null");
        } else {
            sb.append(TBaseHelper.toString(this.getReason(), originalIndent + 1, prettyPrint));
        }
        sb.append(newLine + TBaseHelper.reduceIndent(indent));
        sb.append(")");
        return sb.toString();
    }

    /**
     * No field is required, so there is nothing to check; both read and write call it.
     */
    public void validate() throws TException {
    }

    private static final TStruct STRUCT_DESC = new TStruct("rtmGatedException");
    private static final TField CODE_FIELD_DESC = new TField("code", (byte) 8, (short)1);
    private static final TField REASON_FIELD_DESC = new TField("reason", (byte) 11, (short)2);
    public static boolean DEFAULT_PRETTY_PRINT = true;
}
