/*
 * Defines one Thrift call, which, taking three strings that may each be null and returning a
 * string, on top of the calls ObterexService supplies. which_args and which_result carry the
 * call's data and move it into and out of a TProtocol stream field by field. Client writes a CALL
 * message holding which_args, flushes, then reads the reply into which_result; AsyncClient hands a
 * WhichCall to its manager and later decodes the buffered reply through the same Client.recvWhich.
 * On the server, Processor looks up the message name in processMap, and WhichProcessor reads
 * which_args, calls the Iface implementation and writes a REPLY carrying the caller's sequence id.
 */
package com.obterex;

import com.facebook.thrift.TApplicationException;
import com.facebook.thrift.TBase;
import com.facebook.thrift.TException;
import com.facebook.thrift.TProcessor;
import com.facebook.thrift.async.AsyncMethodCallback;
import com.facebook.thrift.async.TAsyncClientFactory;
import com.facebook.thrift.async.TAsyncMethodCall;
import com.facebook.thrift.TBaseHelper;
import com.facebook.thrift.meta_data.FieldMetaData;
import com.facebook.thrift.meta_data.FieldValueMetaData;
import com.facebook.thrift.protocol.TProtocolFactory;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.protocol.TProtocol;
import com.facebook.thrift.protocol.TProtocolUtil;
import com.facebook.thrift.protocol.TStruct;
import com.facebook.thrift.transport.TMemoryInputTransport;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client, async client, processor and argument/result structs for the single call "which", layered
 * on ObterexService.
 */
public class DispatchService {

  /**
   * Holds the three arguments of which. A field counts as set exactly when it is non-null, so null
   * both clears a field and keeps it out of the serialized struct.
   */
  public static class which_args implements TBase, Serializable, Cloneable {
    /**
     * Public and not final, so changing it alters what toString() prints for every which_args
     * instance.
     */
    public static boolean DEFAULT_PRETTY_PRINT = true;
    /**
     * These are the wire field ids; they must match the ids in the TField descriptors below and
     * the cases in read, or a field written by one side would be skipped by the other.
     */
    public static final int WHAT = 1;
    public static final int PROTO = 2;
    public static final int VERSION = 3;
    private static final TStruct STRUCT_DESC = new TStruct("which_args");
    /**
     * Type 11 is the Thrift string type and the short is the field id written on the wire; read
     * only stores a field when both the id and the type match.
     */
    private static final com.facebook.thrift.protocol.TField WHAT_FIELD_DESC = new com.facebook.thrift.protocol.TField("what", (byte) 11, (short) 1);
    private static final com.facebook.thrift.protocol.TField PROTO_FIELD_DESC = new com.facebook.thrift.protocol.TField("proto", (byte) 11, (short) 2);
    private static final com.facebook.thrift.protocol.TField VERSION_FIELD_DESC = new com.facebook.thrift.protocol.TField("version", (byte) 11, (short) 3);

    public String what;
    public String proto;
    public String version;
    public boolean isSetWhat() {
      return this.what != null;
    }
    public boolean isSetProto() {
      return this.proto != null;
    }
    public boolean isSetVersion() {
      return this.version != null;
    }
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      // The map is filled once, wrapped as unmodifiable and registered with FieldMetaData under
      // this class, so the registry and the public field share the same read-only view.
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(WHAT,                new FieldMetaData("what", (byte) 3,
          new FieldValueMetaData((byte) 11)));
      tmpMap.put(PROTO,                new FieldMetaData("proto", (byte) 3,
          new FieldValueMetaData((byte) 11)));
      tmpMap.put(VERSION, new FieldMetaData("version", (byte) 3,
          new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(which_args.class, metaDataMap);
    }

    public which_args() {
    }

    public which_args(
        String what,
        String proto,
        String version) {
      this();
      this.what = what;
      this.proto = proto;
      this.version = version;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public which_args(which_args other) {
      // Strings are immutable, so copying the reference gives a full copy; a null field stays null
      // because the set check skips it.
      if (other.isSetWhat()) {
        this.what = other.what;
      }
      if (other.isSetProto()) {
        this.proto = other.proto;
      }
      if (other.isSetVersion()) {
        this.version = other.version;
      }
    }

    @Override
    public which_args deepCopy() {
      return new which_args(this);
    }

    @Override
    @Deprecated
    public which_args clone() {
      return new which_args(this);
    }

    public String getWhat() {
      return this.what;
    }

    /**
     * Returns this so calls can be chained, e.g. new which_args().setWhat(a).setProto(b).
     */
    public which_args setWhat(String what) {
      this.what = what;
			return this;
    }

    public void unsetWhat() {
      this.what = null;
    }

    /**
     * Set-ness is derived from the field being non-null, so passing true changes nothing; only
     * false has an effect, clearing the value.
     */
    public void setWhatIsSet(boolean value) {
      if (!value) {
        this.what = null;
      }
    }

    public String getProto() {
      return this.proto;
    }

    public which_args setProto(String proto) {
      this.proto = proto;
			return this;
    }

    public void unsetProto() {
      this.proto = null;
    }

    public void setProtoIsSet(boolean value) {
      if (!value) {
        this.proto = null;
      }
    }

    public String getVersion() {
      return this.version;
    }

    public which_args setVersion(String version) {
      this.version = version;
			return this;
    }

    public void unsetVersion() {
      this.version = null;
    }

    public void setVersionIsSet(boolean value) {
      if (!value) {
        this.version = null;
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // Null routes to the unset method; any other value is cast to String, so a non-String value
      // throws ClassCastException. Ids other than 1 to 3 throw IllegalArgumentException.
      switch (fieldID) {
      case WHAT:
        if (__value == null) {
          unsetWhat();
        } else {
          setWhat((String)__value);
        }
        break;
      case PROTO:
        if (__value == null) {
          unsetProto();
        } else {
          setProto((String)__value);
        }
        break;
      case VERSION:
        if (__value == null) {
          unsetVersion();
        } else {
          setVersion((String)__value);
        }
        break;
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
      case WHAT:
        return getWhat();
      case PROTO:
        return getProto();
      case VERSION:
        return getVersion();
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
      case WHAT:
        return isSetWhat();
      case PROTO:
        return isSetProto();
      case VERSION:
        return isSetVersion();
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof which_args)
        return this.equals((which_args)that);
      return false;
    }

    public boolean equals(which_args that) {
      if (that == null)
        return false;

      // The "true &&" has no effect; presence is just non-null. A field absent on both sides
      // counts as equal, absent on one side only makes the structs unequal, and present on both
      // compares the strings; e.g. what=null against what="a" returns false before proto is looked
      // at.
      boolean this_present_what = true && this.isSetWhat();
      boolean that_present_what = true && that.isSetWhat();
      if (this_present_what || that_present_what) {
        if (!(this_present_what && that_present_what))
          return false;
        if (!this.what.equals(that.what))
          return false;
      }

      boolean this_present_proto = true && this.isSetProto();
      boolean that_present_proto = true && that.isSetProto();
      if (this_present_proto || that_present_proto) {
        if (!(this_present_proto && that_present_proto))
          return false;
        if (!this.proto.equals(that.proto))
          return false;
      }

      boolean this_present_version = true && this.isSetVersion();
      boolean that_present_version = true && that.isSetVersion();
      if (this_present_version || that_present_version) {
        if (!(this_present_version && that_present_version))
          return false;
        if (!this.version.equals(that.version))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, since equal structs always get equal hash
        // codes.
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      // Reads fields until the STOP marker, so they may arrive in any order, and a repeated id
      // overwrites the earlier value.
      iprot.readStructBegin(this.metaDataMap);
      com.facebook.thrift.protocol.TField field;
      while (true) {
        field = iprot.readFieldBegin();
        // Type 0 is the STOP field that ends a struct; readFieldEnd is not called for it.
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case WHAT:
            // Only type 11 is read as a string here. Any other type under this id goes to TProtocolUtil.skip and
            // leaves the field unchanged.
            if (field.type == 11) {
              this.what = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case PROTO:
            if (field.type == 11) {
              this.proto = iprot.readString();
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
          // Ids this struct does not define go to TProtocolUtil.skip and are not stored.
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // validate is empty, so a struct with any or all fields missing is accepted.
      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      // Each field is written only when non-null, so an all-null struct is just the begin marker,
      // a field stop and the end marker.
      validate();
      oprot.writeStructBegin(STRUCT_DESC);
			if (this.what != null) {
				oprot.writeFieldBegin(WHAT_FIELD_DESC);
				oprot.writeString(this.what);
				oprot.writeFieldEnd();
			}
			if (this.proto != null) {
				oprot.writeFieldBegin(PROTO_FIELD_DESC);
				oprot.writeString(this.proto);
				oprot.writeFieldEnd();
			}
			if (this.version != null) {
				oprot.writeFieldBegin(VERSION_FIELD_DESC);
				oprot.writeString(this.version);
				oprot.writeFieldEnd();
			}
      // The field stop is what ends the reader's loop, so it is written even when no field was.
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

    /*
     * Creates a human readable <code>String</code> representation of
     * the <code>TBase</code> object.
     *
     * @param indent The indentation level of each new line.
     * @param prettyPrint pretty print parameter.
     */
    @Override
    public String toString(int indent, boolean prettyPrint) {
      // With prettyPrint false the indent, newline and space strings are all empty, so the whole
      // struct prints on one line with no padding around the colons.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("which_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);

      sb.append(indentStr);
      sb.append("what");
      sb.append(space);
      sb.append(":").append(space);
      if (this.getWhat() == null) {
        sb.append("null");
      } else {
        // Nested values get indent + 1 so their own lines sit one level deeper than this struct's
        // fields.
        sb.append(TBaseHelper.toString(this.getWhat(), indent + 1, prettyPrint));
      }
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("proto");
      sb.append(space);
      sb.append(":").append(space);
      if (this.getProto() == null) {
        sb.append("null");
      } else {
        sb.append(TBaseHelper.toString(this.getProto(), indent + 1, prettyPrint));
      }
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("version");
      sb.append(space);
      sb.append(":").append(space);
      if (this.getVersion() == null) {
        sb.append("null");
      } else {
        sb.append(TBaseHelper.toString(this.getVersion(), indent + 1, prettyPrint));
      }
      // The closing parenthesis goes on a line indented one level less, back at the struct's own
      // level.
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }

    /**
     * Empty: no field is required, so read and write never reject a struct here.
     */
    public void validate() throws TException {
    }

  }

  /**
   * Carries the return value of which under field id 0, the id Thrift uses for a call's result.
   */
  public static class which_result implements TBase, Serializable, Cloneable {
    public static boolean DEFAULT_PRETTY_PRINT = true;
    public static final int SUCCESS = 0;
    private static final TStruct STRUCT_DESC = new TStruct("which_result");
    private static final com.facebook.thrift.protocol.TField SUCCESS_FIELD_DESC = new com.facebook.thrift.protocol.TField("success", (byte) 11, (short) 0);

    /**
     * Null here means no result; recvWhich turns a missing success into a MISSING_RESULT
     * exception.
     */
    public String success;
    public boolean isSetSuccess() {
      return this.success != null;
    }
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(SUCCESS,                new FieldMetaData("success", (byte) 3,
          new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(which_result.class, metaDataMap);
    }

    public which_result() {
    }

    public which_result(
        String success) {
      this();
      this.success = success;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public which_result(which_result other) {
      if (other.isSetSuccess()) {
        this.success = other.success;
      }
    }

    @Override
    public which_result deepCopy() {
      return new which_result(this);
    }

    @Override
    @Deprecated
    public which_result clone() {
      return new which_result(this);
    }

    public String getSuccess() {
      return this.success;
    }

    public which_result setSuccess(String success) {
      this.success = success;
			return this;
    }

    public void unsetSuccess() {
      this.success = null;
    }

    /**
     * Same rule as in which_args: true is a no-op, false clears the value.
     */
    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
      case SUCCESS:
        if (__value == null) {
          unsetSuccess();
        } else {
          setSuccess((String)__value);
        }
        break;
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
      case SUCCESS:
        return getSuccess();
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
      case SUCCESS:
        return isSetSuccess();
      default:
        throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof which_result)
        return this.equals((which_result)that);
      return false;
    }

    public boolean equals(which_result that) {
      if (that == null)
        return false;

      boolean this_present_success = true && this.isSetSuccess();
      boolean that_present_success = true && that.isSetSuccess();
      if (this_present_success || that_present_success) {
        if (!(this_present_success && that_present_success))
          return false;
        if (!this.success.equals(that.success))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      // Same loop as which_args.read, but only id 0 with type 11 is stored.
      iprot.readStructBegin(this.metaDataMap);
      com.facebook.thrift.protocol.TField field;
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case SUCCESS:
            if (field.type == 11) {
              this.success = iprot.readString();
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
      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      // No validate call precedes the write here; validate is empty, so the output is the same
      // either way.
      oprot.writeStructBegin(STRUCT_DESC);

      // A null success writes no field at all, so the reader sees only the stop marker and leaves
      // success null.
      if (this.isSetSuccess()) {
				oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				oprot.writeString(this.success);
				oprot.writeFieldEnd();
			}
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

    /*
     * Creates a human readable <code>String</code> representation of
     * the <code>TBase</code> object.
     *
     * @param indent The indentation level of each new line.
     * @param prettyPrint pretty print parameter.
     */
    @Override
    public String toString(int indent, boolean prettyPrint) {
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("which_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);

      sb.append(indentStr);
      sb.append("success");
      sb.append(space);
      sb.append(":").append(space);
      if (this.getSuccess() == null) {
        sb.append("null");
      } else {
        sb.append(TBaseHelper.toString(this.getSuccess(), indent + 1, prettyPrint));
      }
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }

    public void validate() throws TException {
    }

  }

  /**
   * Synchronous form of "which". It adds this call to the calls inherited from
   * ObterexService.Iface.
   */
  public interface Iface extends ObterexService.Iface {
    /**
     * A null return reaches a remote client as a MISSING_RESULT application exception, because the
     * reply then has no success field.
     */
    public String which(String what, String proto, String version) throws TException;
  }

  /**
   * Asynchronous form: the result or failure is delivered to resultHandler instead of being
   * returned.
   */
  public interface AsyncIface extends ObterexService.AsyncIface {
    public void which(String what, String proto, String version, AsyncMethodCallback resultHandler) throws TException;

  }

  public static class Client extends ObterexService.Client implements Iface {
    public Client(TProtocol iprot) {
      // Uses the one protocol for both reading and writing.
      this(iprot, iprot);
    }

    public Client(TProtocol iprot, TProtocol oprot) {
      super(iprot, oprot);
    }

    @Override
    public String which(String what, String proto, String version) throws TException
    {
      // The context stack is set first so sendWhich and recvWhich, which both fetch it, work on
      // the same stack for this call.
      setContextStack(getContextStack("DispatchService.which",null));
      sendWhich(what, proto, version);
      return recvWhich();
    }

    public void sendWhich(String what, String proto, String version) throws TException
    {
      System.out.println("[rtm][send_which] ==== ");
      com.facebook.thrift.EventHandlerBase.ContextStack _state = getContextStack();
      super.preWrite(_state, "DispatchService.which", (TBase) null);
      // Message type 1 is a CALL; the current ___seqid is written so the reply can carry it back.
      outputProtocol.writeMessageBegin(new TMessage("which", (byte) 1, ___seqid));
      which_args args = new which_args();
      args.what = what;
      args.proto = proto;
      args.version = version;
      // args.write runs validate first, then emits only the non-null fields.
      args.write(outputProtocol);
      outputProtocol.writeMessageEnd();
      // Flushing sends the buffered request; without it the recvWhich that follows would wait for
      // a reply to a request not yet sent.
      outputProtocol.getTransport().flush();
      super.postWrite(_state, "DispatchService.which", args);
    }

    public String recvWhich() throws TException
    {
      com.facebook.thrift.EventHandlerBase.ContextStack _state = super.getContextStack();
      super.preRead(_state, "DispatchService.which");
      TMessage msg = inputProtocol.readMessageBegin();
      // message type 3 carries an application exception
      if (msg.type == 3) {
        TApplicationException x = TApplicationException.read(inputProtocol);
        inputProtocol.readMessageEnd();
        throw x;
      }
      // Any reply that is not an exception message is decoded as which_result.
      which_result result = new which_result();
      result.read(inputProtocol);
      inputProtocol.readMessageEnd();
      super.postRead(_state, "DispatchService.which", result);
      // Example: a server returning "x" yields success "x", returned here; a server whose handler
      // returned null sends no success field, so this call throws MISSING_RESULT.
      if (result.isSetSuccess()) {
        return result.success;
      } else {
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "which failed: unknown result");
      }
    }
  }

  public static class AsyncClient extends ObterexService.AsyncClient implements AsyncIface {
    public AsyncClient(TProtocolFactory protocolFactory, com.facebook.thrift.async.TAsyncClientManager clientManager, com.facebook.thrift.transport.TNonblockingTransport transport) {
      super(protocolFactory, clientManager, transport);
    }

    @Override
    public void which(String what, String proto, String version, AsyncMethodCallback resultHandler) throws TException {
      // The readiness check comes before ___currentMethod is overwritten with the new call and the
      // call is handed to the manager, which drives the write and read on the nonblocking
      // transport.
      checkReady();
      WhichCall method_call = new WhichCall(what, proto, version, resultHandler, this, ___protocolFactory, ___transport);
      ___currentMethod = method_call;
      ___manager.call(method_call);
    }

    /**
     * Captures the arguments at call time, serializes them when the manager asks, then decodes the
     * reply from the frame once it has been read.
     */
    public static class WhichCall extends TAsyncMethodCall {
      private String what;
      private String proto;
      private String version;
      public WhichCall(String what, String proto, String version, AsyncMethodCallback resultHandler, com.facebook.thrift.async.TAsyncClient client, TProtocolFactory protocolFactory, com.facebook.thrift.transport.TNonblockingTransport transport) throws TException {
        super(client, protocolFactory, transport, resultHandler, false);
        this.what = what;
        this.proto = proto;
        this.version = version;
      }

      @Override
      public void write_args(TProtocol prot) throws TException {
        // The async request writes sequence id 0 rather than ___seqid, and sets the fields through
        // the setters, which store them the same way as the direct assignments in sendWhich.
        prot.writeMessageBegin(new TMessage("which", (byte) 1, 0));
        which_args args = new which_args();
        args.setWhat(what);
        args.setProto(proto);
        args.setVersion(version);
        args.write(prot);
        prot.writeMessageEnd();
      }

      public String getResult() throws TException {
        // Calling before the response has been read throws IllegalStateException instead of
        // decoding a partial frame.
        if (getState() != State.RESPONSE_READ) {
          throw new IllegalStateException("Method call not finished!");
        }
        // The whole frame buffer becomes an in-memory input, and a new Client decodes it with
        // recvWhich, so exceptions and missing results behave as in the synchronous client.
        TMemoryInputTransport memoryTransport = new TMemoryInputTransport(getFrameBuffer().array());
        TProtocol prot = client.getProtocolFactory().getProtocol(memoryTransport);
        return (new Client(prot)).recvWhich();
      }
    }

    /**
     * Every client it creates shares the manager and protocol factory passed to the constructor.
     */
    public static class AsyncClientFactory implements TAsyncClientFactory {
      private com.facebook.thrift.async.TAsyncClientManager clientManager;
      private TProtocolFactory protocolFactory;

      public AsyncClient createClient(com.facebook.thrift.transport.TNonblockingTransport transport) {
        return new AsyncClient(protocolFactory, clientManager, transport);
      }

      @Override
      public com.facebook.thrift.async.TAsyncClient getAsyncClient(com.facebook.thrift.transport.TNonblockingTransport transport) {
        // Delegates to createClient; the return type is widened to TAsyncClient.
        return createClient(transport);
      }

      public AsyncClientFactory(com.facebook.thrift.async.TAsyncClientManager clientManager, TProtocolFactory protocolFactory) {
        this.clientManager = clientManager;
        this.protocolFactory = protocolFactory;
      }
    }

  }

  /**
   * Dispatches each incoming message by name through processMap. The constructor registers "which"
   * on top of whatever the ObterexService processor adds.
   */
  public static class Processor extends ObterexService.Processor implements TProcessor {
    private static final Logger logger = LoggerFactory.getLogger(Processor.class.getName());
    /**
     * Kept as an Iface so WhichProcessor can call which; the same object also goes to the parent
     * processor for the inherited calls.
     */
    private Iface service;
    public Processor(Iface iface) {
      super(iface);
      service = iface;
      // Registered after super(iface), so if the parent map already held "which", this entry
      // replaces it.
      processMap.put("which", new WhichProcessor());
    }

    @Override
    public boolean process(TProtocol in, TProtocol out, com.facebook.thrift.server.TConnectionContext context) throws TException {
      // Only the message header is read here; the matched function reads the arguments and the
      // message end itself.
      TMessage msg = in.readMessageBegin();
      ObterexService.Processor.ProcessFunction fn = processMap.get(msg.name);
      if (fn == null) {
          // skip the unknown call's arguments and answer with an exception message
          TProtocolUtil.skip(in, (byte) 12);
          in.readMessageEnd();
          TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '"+msg.name+"'");
          // Echoing msg.seqid lets the client pair this exception reply with its request.
          out.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
          x.write(out);
          out.writeMessageEnd();
          out.getTransport().flush();
          // Both branches return true, so process never reports false to its caller.
          return true;
      } else {
        // Exceptions thrown by the function, including those from the service, propagate out of
        // process.
        fn.process(msg.seqid, in, out, context);
      }
      return true;
    }

    private class WhichProcessor implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        // The context from eventHandler is passed to every hook below, so preRead, postRead,
        // preWrite and postWrite of one call all see the same object.
        Object ctx = eventHandler.getContext("DispatchService.which", context);
        which_args args = new which_args();
        eventHandler.preRead(ctx, "DispatchService.which");
        args.read(iprot);
        // The message end is consumed before the service runs, leaving the input at the start of
        // the next message.
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "DispatchService.which", args);
        which_result result = new which_result();
        // If which throws, nothing is written to oprot and the exception leaves process; a null
        // return leaves success unset and the reply carries no result field.
        result.success = service.which(args.what, args.proto, args.version);
        eventHandler.preWrite(ctx, "DispatchService.which", result);
        // Message type 2 is a REPLY; the incoming seqid is reused so the client can match it.
        oprot.writeMessageBegin(new TMessage("which", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // Flushing sends the reply before postWrite runs.
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "DispatchService.which", result);
      }
    }

  }
}
