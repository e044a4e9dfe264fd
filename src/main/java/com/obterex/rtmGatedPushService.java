/*
 * Receives the calls the RTM gate makes on this client and answers each over Thrift. Processor
 * keeps a name-to-function table; each function reads the call's _args struct, hands its fields to
 * the Iface implementation, then writes the method's _result struct as a reply of message type 2
 * (Thrift's REPLY) carrying the incoming sequence id, and flushes. Each _args and _result class
 * encodes itself field by field from static TField descriptors and keeps its field metadata in
 * metaDataMap. Primitive fields are tracked in a BitSet, while string, list and map fields count
 * as present when non-null. No result struct has any fields.
 */
package com.obterex;

import com.facebook.thrift.TProcessor;
import com.facebook.thrift.protocol.TMessage;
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
 * The calls the RTM gate makes on the client over the duplex connection: message and note pushes
 * (to one user, several users, a group or a broadcast), receipts, online status, bye and kickout.
 * Processor reads each call, hands it to the Iface and answers with an empty result.
 */
public class rtmGatedPushService {

  /**
   * Implemented by the push handler. Because it extends the base service interface, an
   * implementation must also provide everything that interface declares, and the same object is
   * handed to the base Processor through super(iface).
   */
  public interface Iface extends ObterexService.Iface {
    /**
     * ByeFunction calls this with no arguments once the empty bye_args struct has been consumed.
     * If it throws, the exception leaves process before any reply is written, so the gate receives
     * no answer for that call.
     */
    void bye() throws TException;

    /**
     * KickoutFunction writes its reply only after this returns, so anything done here happens
     * before the gate can see the acknowledgement on the wire.
     */
    void kickout() throws TException;

    /**
     * Receives from_uid, mid and mtype in the field-id order 1, 2, 3 of msg_receipt_args. Nothing
     * is returned because msg_receipt_result carries no fields.
     */
    void msg_receipt(long from_uid, long mid, byte mtype) throws TException;

    /**
     * Parameter order matches push_msg_args field ids 1 to 5. content may be null when the gate
     * left out field 3 or sent it with a type other than string.
     */
    void push_msg(long from_uid, byte mtype, String content, long mid, int timestamp) throws TException;

    /**
     * Delivers one message to a list of recipients together with its sender. The parameters follow
     * push_msgs_args field ids 1 to 6, with the recipient list first.
     */
    void push_msgs(List<Long> to_uids, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException;

    /**
     * Unlike push_msg there is no message id. The four parameters follow push_note_args, where
     * mtype is field 1 and from_uid field 2, the reverse of their order in push_msg.
     */
    void push_note(byte mtype, long from_uid, String content, int timestamp) throws TException;

    /**
     * The list counterpart of push_note. to_uids is null rather than empty when the gate sent no
     * list at all.
     */
    void push_notes(List<Long> to_uids, byte mtype, long from_uid, String content, int timestamp) throws TException;

    /**
     * group_id is field 1 of push_group_msg_args and therefore comes first here; mid and timestamp
     * are fields 5 and 6.
     */
    void push_group_msg(long group_id, long from_uid, byte mtype, String content, long mid, int timestamp) throws TException;

    /**
     * mtype comes before group_id because they are fields 1 and 2 of push_group_note_args. As with
     * the other notes, there is no message id.
     */
    void push_group_note(byte mtype, long group_id, long from_uid, String content, int timestamp) throws TException;

    /**
     * The last parameter is type_id, an i32 at field 5, where the user and group message pushes
     * carry a timestamp instead.
     */
    void push_broadcast_msg(long from_uid, byte mtype, String content, long mid, int type_id) throws TException;

    /**
     * Like push_broadcast_msg without a message id; here type_id is field 4.
     */
    void push_broadcast_note(long from_uid, byte mtype, String content, int type_id) throws TException;

    /**
     * onlines maps user ids to booleans exactly as user_status_args read them. It is null when
     * field 1 was missing or did not arrive as a map.
     */
    void user_status(Map<Long, Boolean> onlines) throws TException;

  }

  /**
   * Builds on the base processor, whose constructor receives the same iface, and adds its own
   * function objects to the inherited processMap keyed by wire method name.
   */
  public static class Processor extends ObterexService.Processor implements TProcessor {
    /**
     * Held separately as the narrower Iface type so the function classes can call the push methods
     * without casting.
     */
    private final Iface iface;

    public Processor(Iface iface) {
      // super(iface) completes before the puts below, so the inherited processMap and eventHandler
      // are already initialized when this constructor body runs.
      super(iface);
      this.iface = iface;
      // Each key must equal the method name the gate writes in its message header. These function
      // classes are private and referenced only here, so a call whose name has no entry never
      // reaches them.
      processMap.put("bye", new ByeFunction());
      processMap.put("kickout", new KickoutFunction());
      processMap.put("msg_receipt", new MsgReceiptFunction());
      processMap.put("push_msg", new PushMsgFunction());
      processMap.put("push_msgs", new PushMsgsFunction());
      processMap.put("push_note", new PushNoteFunction());
      processMap.put("push_notes", new PushNotesFunction());
      processMap.put("push_group_msg", new PushGroupMsgFunction());
      processMap.put("push_group_note", new PushGroupNoteFunction());
      processMap.put("push_broadcast_msg", new PushBroadcastMsgFunction());
      processMap.put("push_broadcast_note", new PushBroadcastNoteFunction());
      // Twelve entries, one for each method Iface declares in this class.
      processMap.put("user_status", new UserStatusFunction());
    }

    /**
     * A non-static inner class, so it uses the enclosing Processor's iface and eventHandler. One
     * instance is created in the constructor and reused for every bye call.
     */
    private class ByeFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        // The context returned here is passed to each later hook so the handler can tie together
        // the read and write events of one call; the string names service and method.
        Object ctx = eventHandler.getContext("rtmGatedPushService.bye", context);
        bye_args args = new bye_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.bye");
        // The message header is not read here: process already receives its seqid. Reading the
        // args consumes the struct body, which for bye is only a stop marker plus anything the
        // gate added.
        args.read(iprot);
        // Consumes the end of the incoming message once its body is read, leaving the input
        // positioned after this call before any reply is produced.
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.bye", args);
        // bye_result has no fields; making it before the call lets the same object go to both the
        // pre- and post-write hooks.
        bye_result result = new bye_result();
        // There is no try/catch around the call: a TException from the implementation propagates
        // out of process and skips preWrite, the reply and postWrite.
        iface.bye();
        eventHandler.preWrite(ctx, "rtmGatedPushService.bye", result);
        // Type 2 is Thrift's REPLY message type. Echoing the incoming seqid is what lets the gate
        // pair this reply with its request.
        oprot.writeMessageBegin(new TMessage("bye", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // Flushing hands the reply to the underlying transport now rather than leaving it in a
        // buffer until some later write.
        oprot.getTransport().flush();
        // postWrite runs only after flush has returned, so it observes a reply that has already
        // been passed to the transport.
        eventHandler.postWrite(ctx, "rtmGatedPushService.bye", result);
      }
    }

    /**
     * Same sequence as ByeFunction. The args struct is still read even though kickout has no
     * arguments, which skips any fields the gate sent and consumes the stop marker.
     */
    private class KickoutFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.kickout", context);
        kickout_args args = new kickout_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.kickout");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.kickout", args);
        kickout_result result = new kickout_result();
        // The acknowledgement below is written only after kickout returns, so the gate is not told
        // the call completed until the implementation has finished.
        iface.kickout();
        eventHandler.preWrite(ctx, "rtmGatedPushService.kickout", result);
        // The reply's method name is the literal "kickout", not copied from the request header;
        // each function hard-codes its own name.
        oprot.writeMessageBegin(new TMessage("kickout", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.kickout", result);
      }
    }

    /**
     * Reads three primitive arguments and passes them through unchanged.
     */
    private class MsgReceiptFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.msg_receipt", context);
        msg_receipt_args args = new msg_receipt_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.msg_receipt");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.msg_receipt", args);
        msg_receipt_result result = new msg_receipt_result();
        // The isset bits are not consulted, so any of the three fields the gate omitted arrives at
        // the implementation as 0.
        iface.msg_receipt(args.from_uid, args.mid, args.mtype);
        eventHandler.preWrite(ctx, "rtmGatedPushService.msg_receipt", result);
        // Each function builds its TMessage from a literal name; a function copied from this one
        // must change both this string and the hook names, or replies would be labelled as
        // msg_receipt.
        oprot.writeMessageBegin(new TMessage("msg_receipt", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.msg_receipt", result);
      }
    }

    /**
     * Decodes the one-to-one message push and forwards its five values.
     */
    private class PushMsgFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_msg", context);
        push_msg_args args = new push_msg_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_msg");
        // push_msg_args.read accepts the fields in any order and skips ids it does not recognise,
        // so extra fields from the gate do not stop the call.
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_msg", args);
        push_msg_result result = new push_msg_result();
        // Arguments go in Iface order, which is also field-id order 1 to 5: from_uid, mtype,
        // content, mid, timestamp.
        iface.push_msg(args.from_uid, args.mtype, args.content, args.mid, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_msg", result);
        oprot.writeMessageBegin(new TMessage("push_msg", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_msg", result);
      }
    }

    /**
     * Like PushMsgFunction, with a recipient list read first.
     */
    private class PushMsgsFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_msgs", context);
        push_msgs_args args = new push_msgs_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_msgs");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_msgs", args);
        push_msgs_result result = new push_msgs_result();
        // to_uids is passed by reference: it is the ArrayList built during read, or null if field
        // 1 was absent or not a list (type 15).
        iface.push_msgs(args.to_uids, args.from_uid, args.mtype, args.content, args.mid, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_msgs", result);
        oprot.writeMessageBegin(new TMessage("push_msgs", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_msgs", result);
      }
    }

    /**
     * Decodes a note push, which carries no message id.
     */
    private class PushNoteFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_note", context);
        push_note_args args = new push_note_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_note");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_note", args);
        push_note_result result = new push_note_result();
        // content is forwarded as read and may be null; timestamp is an i32 and arrives as 0 if
        // field 4 was absent.
        iface.push_note(args.mtype, args.from_uid, args.content, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_note", result);
        oprot.writeMessageBegin(new TMessage("push_note", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_note", result);
      }
    }

    /**
     * The list form of PushNoteFunction.
     */
    private class PushNotesFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_notes", context);
        push_notes_args args = new push_notes_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_notes");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_notes", args);
        push_notes_result result = new push_notes_result();
        // The recipients come first and mtype precedes from_uid, following push_notes_args field
        // ids 1 to 3.
        iface.push_notes(args.to_uids, args.mtype, args.from_uid, args.content, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_notes", result);
        oprot.writeMessageBegin(new TMessage("push_notes", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_notes", result);
      }
    }

    /**
     * Decodes a push for one group and forwards six values.
     */
    private class PushGroupMsgFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_group_msg", context);
        push_group_msg_args args = new push_group_msg_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_group_msg");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_group_msg", args);
        push_group_msg_result result = new push_group_msg_result();
        // group_id leads because it is field 1; the remaining five appear in the same relative
        // order as in push_msg.
        iface.push_group_msg(args.group_id, args.from_uid, args.mtype, args.content, args.mid, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_group_msg", result);
        oprot.writeMessageBegin(new TMessage("push_group_msg", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_group_msg", result);
      }
    }

    /**
     * Decodes a group note; it has a group id but no message id.
     */
    private class PushGroupNoteFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_group_note", context);
        push_group_note_args args = new push_group_note_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_group_note");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_group_note", args);
        push_group_note_result result = new push_group_note_result();
        // Argument order here is mtype, group_id, from_uid, content, timestamp, taken from
        // push_group_note_args ids 1 to 5.
        iface.push_group_note(args.mtype, args.group_id, args.from_uid, args.content, args.timestamp);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_group_note", result);
        oprot.writeMessageBegin(new TMessage("push_group_note", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_group_note", result);
      }
    }

    /**
     * Decodes a broadcast message push.
     */
    private class PushBroadcastMsgFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_broadcast_msg", context);
        push_broadcast_msg_args args = new push_broadcast_msg_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_broadcast_msg");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_broadcast_msg", args);
        push_broadcast_msg_result result = new push_broadcast_msg_result();
        // The fifth argument is type_id, read from field 5 as an i32; there is no timestamp in
        // this call.
        iface.push_broadcast_msg(args.from_uid, args.mtype, args.content, args.mid, args.type_id);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_broadcast_msg", result);
        oprot.writeMessageBegin(new TMessage("push_broadcast_msg", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_broadcast_msg", result);
      }
    }

    /**
     * Decodes a broadcast note, the smallest of the push calls with four values.
     */
    private class PushBroadcastNoteFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.push_broadcast_note", context);
        push_broadcast_note_args args = new push_broadcast_note_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.push_broadcast_note");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.push_broadcast_note", args);
        push_broadcast_note_result result = new push_broadcast_note_result();
        // type_id is field 4 here because a note has no mid ahead of it.
        iface.push_broadcast_note(args.from_uid, args.mtype, args.content, args.type_id);
        eventHandler.preWrite(ctx, "rtmGatedPushService.push_broadcast_note", result);
        oprot.writeMessageBegin(new TMessage("push_broadcast_note", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.push_broadcast_note", result);
      }
    }

    /**
     * Decodes an online-status update carrying a single map.
     */
    private class UserStatusFunction implements ObterexService.Processor.ProcessFunction {
      @Override
      public void process(int seqid, TProtocol iprot, TProtocol oprot, com.facebook.thrift.server.TConnectionContext context) throws TException {
        Object ctx = eventHandler.getContext("rtmGatedPushService.user_status", context);
        user_status_args args = new user_status_args();
        eventHandler.preRead(ctx, "rtmGatedPushService.user_status");
        args.read(iprot);
        iprot.readMessageEnd();
        eventHandler.postRead(ctx, "rtmGatedPushService.user_status", args);
        user_status_result result = new user_status_result();
        // The map object built during read goes to the implementation directly; changes made to it
        // there are visible through args.onlines.
        iface.user_status(args.onlines);
        eventHandler.preWrite(ctx, "rtmGatedPushService.user_status", result);
        // The last entry of this table-driven pattern; like every other function it replies with
        // message type 2 and the same seqid.
        oprot.writeMessageBegin(new TMessage("user_status", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        eventHandler.postWrite(ctx, "rtmGatedPushService.user_status", result);
      }
    }

  }

  /**
   * Argument struct for bye. It declares no fields, so it serializes as a struct containing only a
   * stop marker.
   */
  public static class bye_args implements TBase, Serializable, Cloneable {
    /**
     * Supplies the struct name to writeStructBegin; nothing else about the struct is described
     * there.
     */
    private static final TStruct STRUCT_DESC = new TStruct("bye_args");


    /**
     * Keyed by field id; empty here, and wrapped unmodifiable so nothing can be added after class
     * initialization.
     */
    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registers this class's metadata with FieldMetaData when the class is first loaded.
      FieldMetaData.addStructMetaDataMap(bye_args.class, metaDataMap);
    }

    public bye_args() {
    }

    @Override
    public bye_args deepCopy() {
      // With no fields there is nothing to copy; any new instance has the same content as this
      // one.
      bye_args copy = new bye_args();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        default:
          // Every field id is rejected with IllegalArgumentException because the struct has none.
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
      // Passes this struct's field metadata to the protocol together with the struct start.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          default:
            // Every incoming field reaches the default branch and is skipped by its declared type,
            // so a bye carrying unexpected arguments is still consumed up to its stop marker and
            // the stream stays aligned.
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
      // A bare stop marker is the entire body.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      // toString() and toString(boolean) both start at indent level 1.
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
      // With no fields, the opening parenthesis is followed directly by the reduced indent and the
      // closing one; with prettyPrint true that puts two line breaks between them.
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for bye. Having no fields, it encodes the same way regardless of what the
   * implementation did.
   */
  public static class bye_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("bye_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registered like every struct here, even though its metadata map is empty.
      FieldMetaData.addStructMetaDataMap(bye_result.class, metaDataMap);
    }

    public bye_result() {
    }

    @Override
    public bye_result deepCopy() {
      // Returns a fresh empty instance; there is no state to share or clone.
      bye_result copy = new bye_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        default:
          // setFieldValue has no valid ids, so any call throws.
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
      // Processor only writes this struct; read still works, skipping any field it encounters
      // until the stop marker.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // ByeFunction calls write between writeMessageBegin and writeMessageEnd; it emits struct
      // begin, a stop marker and struct end, nothing else.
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
      // prettyPrint false leaves indentStr, newLine and space empty, so only the name, parentheses
      // and the reduced indent are joined.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("bye_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Argument struct for kickout; like bye_args it carries no fields.
   */
  public static class kickout_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("kickout_args");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      // A fresh HashMap that receives no entries before being wrapped.
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(kickout_args.class, metaDataMap);
    }

    public kickout_args() {
    }

    @Override
    public kickout_args deepCopy() {
      // deepCopy keeps the TBase contract even though the copy has nothing to duplicate.
      kickout_args copy = new kickout_args();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // isSet can answer for no id, so every call throws IllegalArgumentException.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // The loop below reads field headers until a STOP type arrives; each non-stop field is
      // skipped whole.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
        switch (field.id) {
          default:
            TProtocolUtil.skip(iprot, field.type);
            // Skipping by type consumes nested lists, maps or structs too, so any payload the gate
            // attaches is passed over.
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
      // Writes nothing but the struct frame and the stop marker.
      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() {
      // The default string form uses indent 1 and no pretty printing.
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
      // The builder starts from the literal struct name, not from STRUCT_DESC.
      StringBuilder sb = new StringBuilder("kickout_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body sent by KickoutFunction; no fields.
   */
  public static class kickout_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("kickout_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registration happens in the static initializer, so it occurs once per class load.
      FieldMetaData.addStructMetaDataMap(kickout_result.class, metaDataMap);
    }

    public kickout_result() {
    }

    @Override
    public kickout_result deepCopy() {
      // A new empty instance is returned; nothing from this one carries over.
      kickout_result copy = new kickout_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // No field ids exist, so isSet always throws.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Reads are tolerated by skipping every field, which keeps the protocol aligned if a reply
      // with content were decoded.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // Together with writeMessageBegin in KickoutFunction, this produces the full acknowledgement
      // body: an empty struct.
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
      // Indentation strings are only computed when prettyPrint is true; otherwise they are empty.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("kickout_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of msg_receipt: three primitive fields, from_uid (id 1, i64), mid (id 2, i64) and
   * mtype (id 3, byte).
   */
  public static class msg_receipt_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("msg_receipt_args");
    /**
     * Each TField carries name, wire type and id; type 10 is Thrift's i64 and 3 its byte. write
     * emits these descriptors ahead of each value.
     */
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 1);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);

    /**
     * Public primitive: read sets both the value and its isset bit, but assigning the field
     * directly leaves the bit unchanged.
     */
    public long from_uid;
    /**
     * Field id constants double as case labels in setFieldValue, getFieldValue, isSet and read,
     * and as metaDataMap keys.
     */
    public static final int FROM_UID = 1;
    public long mid;
    public static final int MID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    /**
     * Bit positions in __isset_bit_vector, numbered 0 to 2 independently of field ids 1 to 3.
     */
    private static final int __FROM_UID_ISSET_ID = 0;
    private static final int __MID_ISSET_ID = 1;
    private static final int __MTYPE_ISSET_ID = 2;
    /**
     * One presence bit per primitive field; a new instance has all three clear, so every field
     * reports unset until read or set.
     */
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // DEFAULT requirement means neither required nor optional; read does not reject a struct
      // that lacks any of these fields.
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(msg_receipt_args.class, metaDataMap);
    }

    public msg_receipt_args() {
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      // Only the bit changes: setFromUidIsSet(false) leaves the previous from_uid value in place.
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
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

    @Override
    public msg_receipt_args deepCopy() {
      msg_receipt_args copy = new msg_receipt_args();
      // Primitives are copied by value, and the BitSet is cloned below so later isset changes on
      // either object stay separate.
      copy.from_uid = this.from_uid;
      copy.mid = this.mid;
      copy.mtype = this.mtype;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case FROM_UID:
          // A null clears the isset bit but keeps the old number; a non-null value must be a Long,
          // or the cast throws ClassCastException.
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
            // MTYPE needs a Byte object; an Integer such as 5 fails the cast even though it would
            // fit in a byte.
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          // Values are boxed whether or not the field is set, so an unset from_uid reads back as
          // 0.
          return Long.valueOf(this.from_uid);
        case MID:
          return Long.valueOf(this.mid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          // isSet delegates to the per-field bit checks; an id outside 1 to 3 throws.
          return isSetFromUid();
        case MID:
          return isSetMid();
        case MTYPE:
          return isSetMtype();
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
        // Both id and wire type must match: a field 1 sent as i32 (type 8) takes the skip branch
        // and from_uid stays unset at 0.
        switch (field.id) {
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
              // The byte is signed in Java, so a wire byte 0xFF becomes mtype -1.
              this.mtype = iprot.readByte();
              setMtypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            // Ids other than 1 to 3 are skipped with their declared type so the read stays aligned
            // with the stream.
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
      // All three fields are written unconditionally, even with clear isset bits, so a
      // never-filled instance sends zeros for from_uid, mid and mtype.
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // The stop marker ends the field list; read on the other side loops until it sees it.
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
      // prettyPrint false makes indentStr, newLine and space empty, giving one line of the form
      // msg_receipt_args(from_uid:…,mid:…,mtype:…) with each value formatted by TBaseHelper.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("msg_receipt_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      // Each value is formatted by TBaseHelper at one indent level deeper than the field names.
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      // A comma follows every field except the last; mtype is closed by the newline and reduced
      // indent instead.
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
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for msg_receipt: an empty struct.
   */
  public static class msg_receipt_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("msg_receipt_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // The unmodifiable map and its registration exist even with no fields, so metadata lookups
      // for this class find an entry.
      FieldMetaData.addStructMetaDataMap(msg_receipt_result.class, metaDataMap);
    }

    public msg_receipt_result() {
    }

    @Override
    public msg_receipt_result deepCopy() {
      // Nothing to copy; a fresh instance stands in for the copy.
      msg_receipt_result copy = new msg_receipt_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // No case labels exist, so the switch falls straight to the throwing default.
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
      // The only outcome of reading is skipping whatever fields appear until STOP.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // The reply MsgReceiptFunction sends therefore holds no data beyond the message header.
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
      // Same empty formatting as the other result structs, with this struct's name.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("msg_receipt_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_msg: sender, message type, text, message id and timestamp at ids 1 to 5.
   */
  public static class push_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_msg_args");
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 1);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 2);
    /**
     * Type 11 is Thrift's string and content is the only reference field here; timestamp below is
     * type 8, an i32.
     */
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 3);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 4);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 5);

    public long from_uid;
    public static final int FROM_UID = 1;
    public byte mtype;
    public static final int MTYPE = 2;
    /**
     * content has no isset bit; null means unset, and read leaves it null when field 3 is missing
     * or mistyped.
     */
    public String content;
    public static final int CONTENT = 3;
    public long mid;
    public static final int MID = 4;
    public int timestamp;
    public static final int TIMESTAMP = 5;
    /**
     * Bits 0 to 3 cover the four primitive fields. Because content takes no bit, mid (field 4)
     * uses bit 2 and timestamp (field 5) bit 3.
     */
    private static final int __FROM_UID_ISSET_ID = 0;
    private static final int __MTYPE_ISSET_ID = 1;
    private static final int __MID_ISSET_ID = 2;
    private static final int __TIMESTAMP_ISSET_ID = 3;
    /**
     * Sized for the four primitive fields only.
     */
    private BitSet __isset_bit_vector = new BitSet(4);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_msg_args.class, metaDataMap);
    }

    public push_msg_args() {
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetContent() {
      // Presence of content is simply its non-null state; any non-null string counts as set.
      return this.content != null;
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_msg_args deepCopy() {
      push_msg_args copy = new push_msg_args();
      copy.from_uid = this.from_uid;
      copy.mtype = this.mtype;
      // content is shared rather than copied; Java strings are immutable, so the copy stays
      // independent.
      copy.content = this.content;
      copy.mid = this.mid;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
        // Unlike the primitive cases, a null here is stored, which also makes isSetContent false.
        case CONTENT:
          this.content = (String) __value;
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            // TIMESTAMP takes an Integer; passing a Long such as 1L throws ClassCastException.
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case CONTENT:
          // Returns the stored reference, null included.
          return this.content;
        case MID:
          return Long.valueOf(this.mid);
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return isSetFromUid();
        case MTYPE:
          return isSetMtype();
        case CONTENT:
          return isSetContent();
        case MID:
          return isSetMid();
        case TIMESTAMP:
          return isSetTimestamp();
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
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
          case CONTENT:
            // A string field needs no isset call: once readString returns a non-null value,
            // isSetContent already reports true.
            if (field.type == 11) {
              this.content = iprot.readString();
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
          case TIMESTAMP:
            // Type 8 is i32; a timestamp sent as i64 would be skipped and left at 0.
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // content is the one conditional field: with content null this struct writes four fields,
      // while the primitives always go out.
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      // mid is written after content because write follows field-id order, 1 to 5.
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      // Pretty printing only affects spacing and line breaks; the field order matches the
      // declaration order.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      // A null content is handed to TBaseHelper as is; how null appears is left to that helper.
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_msg, with no fields.
   */
  public static class push_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_msg_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registered at class load with an empty metadata map.
      FieldMetaData.addStructMetaDataMap(push_msg_result.class, metaDataMap);
    }

    public push_msg_result() {
    }

    @Override
    public push_msg_result deepCopy() {
      // The copy is just a new instance.
      push_msg_result copy = new push_msg_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      // Any id is invalid here and throws.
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
      // All incoming fields are skipped by type.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // PushMsgFunction writes this between the REPLY header and writeMessageEnd; it is an empty
      // struct.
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
      // Output holds only the name and parentheses, plus line breaks when prettyPrint is true.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_msgs: a recipient list plus the five push_msg values. to_uids at id 1 shifts
   * the others to ids 2 to 6.
   */
  public static class push_msgs_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_msgs_args");
    /**
     * Type 15 is Thrift's list; the element type, i64, is given when the list header is written.
     */
    private static final TField TO_UIDS_FIELD_DESC = new TField("to_uids", (byte) 15, (short) 1);
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 4);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 5);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 6);

    /**
     * Recipient ids; null means absent, and the list that read builds is a mutable ArrayList.
     */
    public List<Long> to_uids;
    public static final int TO_UIDS = 1;
    public long from_uid;
    public static final int FROM_UID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String content;
    public static final int CONTENT = 4;
    public long mid;
    public static final int MID = 5;
    public int timestamp;
    public static final int TIMESTAMP = 6;
    /**
     * Four bits, for from_uid, mtype, mid and timestamp; to_uids and content rely on null checks
     * instead.
     */
    private static final int __FROM_UID_ISSET_ID = 0;
    private static final int __MTYPE_ISSET_ID = 1;
    private static final int __MID_ISSET_ID = 2;
    private static final int __TIMESTAMP_ISSET_ID = 3;
    private BitSet __isset_bit_vector = new BitSet(4);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // ListMetaData records list type 15 with i64 (type 10) elements.
      tmpMap.put(TO_UIDS, new FieldMetaData("to_uids", TFieldRequirementType.DEFAULT, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 10))));
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_msgs_args.class, metaDataMap);
    }

    public push_msgs_args() {
    }

    public boolean isSetToUids() {
      // An empty list is non-null and so counts as set.
      return this.to_uids != null;
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_msgs_args deepCopy() {
      push_msgs_args copy = new push_msgs_args();
      // A new ArrayList is built so adding or removing ids on the copy leaves this list untouched;
      // the Long elements are immutable.
      copy.to_uids = this.to_uids == null ? null : new ArrayList<Long>(this.to_uids);
      copy.from_uid = this.from_uid;
      copy.mtype = this.mtype;
      copy.content = this.content;
      copy.mid = this.mid;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case TO_UIDS:
          // The unchecked cast accepts any List; a list holding non-Long elements only fails
          // later, when write unboxes an element.
          this.to_uids = (List<Long>) __value;
          break;
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
        case CONTENT:
          this.content = (String) __value;
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case TO_UIDS:
          // Returns the live list, not a copy.
          return this.to_uids;
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case CONTENT:
          return this.content;
        case MID:
          return Long.valueOf(this.mid);
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case TO_UIDS:
          return isSetToUids();
        case FROM_UID:
          return isSetFromUid();
        case MTYPE:
          return isSetMtype();
        case CONTENT:
          return isSetContent();
        case MID:
          return isSetMid();
        case TIMESTAMP:
          return isSetTimestamp();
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
          case TO_UIDS:
            if (field.type == 15) {
              {
                // Capacity comes from the header. With size 3, the loop makes exactly three
                // readI64 calls. A negative size means the length is not stated, so capacity is 0
                // and the loop runs while iprot.peekList() reports another element.
                TList _h1 = iprot.readListBegin();
                this.to_uids = new ArrayList<Long>(Math.max(0, _h1.size));
                for (int _i1 = 0; (_h1.size < 0) ? iprot.peekList() : (_i1 < _h1.size); ++_i1) {
                  long _e1;
                  _e1 = iprot.readI64();
                  // Each i64 is boxed into a Long as it is added; duplicate ids are kept in order,
                  // since this is a list.
                  this.to_uids.add(_e1);
                }
                // Closes the list before the field end below.
                iprot.readListEnd();
              }
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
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
          case TIMESTAMP:
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      // A null list omits field 1 entirely; an empty list is still written, as a list header with
      // size 0.
      if (isSetToUids()) {
        oprot.writeFieldBegin(TO_UIDS_FIELD_DESC);
        oprot.writeListBegin(new TList((byte) 10, this.to_uids.size()));
        for (Long _e2 : this.to_uids) {
          // Elements are unboxed for writeI64, so a null element throws NullPointerException.
          oprot.writeI64(_e2);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      StringBuilder sb = new StringBuilder("push_msgs_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("to_uids");
      sb.append(space);
      sb.append(":").append(space);
      // The list is printed through TBaseHelper like any other value.
      sb.append(TBaseHelper.toString(this.to_uids, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_msgs: empty, like every result in this service.
   */
  public static class push_msgs_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_msgs_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // No fields are listed in the metadata for this reply.
      FieldMetaData.addStructMetaDataMap(push_msgs_result.class, metaDataMap);
    }

    public push_msgs_result() {
    }

    @Override
    public push_msgs_result deepCopy() {
      // The copy has no fields to fill.
      push_msgs_result copy = new push_msgs_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      // getFieldValue has no field to return and always throws.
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
      // Reading skips every field up to STOP.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // A stop marker is the whole body of the reply PushMsgsFunction sends.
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
      // Uses this struct's literal name as the prefix.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_msgs_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_note: mtype (id 1), from_uid (id 2), content (id 3) and timestamp (id 4); no
   * message id.
   */
  public static class push_note_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_note_args");
    /**
     * Here mtype is field 1, whereas push_msg_args gives it id 2; field ids are per struct.
     */
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 1);
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 2);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 3);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 4);

    public byte mtype;
    public static final int MTYPE = 1;
    public long from_uid;
    public static final int FROM_UID = 2;
    public String content;
    public static final int CONTENT = 3;
    public int timestamp;
    public static final int TIMESTAMP = 4;
    /**
     * Three bits: mtype 0, from_uid 1, timestamp 2. timestamp is field 4 but bit 2 because content
     * takes no bit.
     */
    private static final int __MTYPE_ISSET_ID = 0;
    private static final int __FROM_UID_ISSET_ID = 1;
    private static final int __TIMESTAMP_ISSET_ID = 2;
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_note_args.class, metaDataMap);
    }

    public push_note_args() {
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_note_args deepCopy() {
      // Field-by-field copy with the BitSet cloned; content is shared as an immutable String.
      push_note_args copy = new push_note_args();
      copy.mtype = this.mtype;
      copy.from_uid = this.from_uid;
      copy.content = this.content;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
          }
          break;
        // Storing null here is how a caller clears content, because it has no isset bit.
        case CONTENT:
          this.content = (String) __value;
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case CONTENT:
          return this.content;
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case MTYPE:
          return isSetMtype();
        case FROM_UID:
          return isSetFromUid();
        case CONTENT:
          return isSetContent();
        case TIMESTAMP:
          return isSetTimestamp();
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
        // The switch matches on id before type, so field 1 must arrive as a byte (type 3) to be
        // taken as mtype.
        switch (field.id) {
          case MTYPE:
            if (field.type == 3) {
              this.mtype = iprot.readByte();
              setMtypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case CONTENT:
            // A string at id 3 becomes content; a mistyped id 3 is skipped and content stays null.
            if (field.type == 11) {
              this.content = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TIMESTAMP:
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      // Write order follows field ids, so the mtype byte precedes from_uid here, the reverse of
      // push_msg_args.
      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      // content is again the only field that can be left out of the encoding.
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      // Field names are printed in the order mtype, from_uid, content, timestamp.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_note_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_note, with no fields.
   */
  public static class push_note_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_note_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Metadata registration for this empty reply struct.
      FieldMetaData.addStructMetaDataMap(push_note_result.class, metaDataMap);
    }

    public push_note_result() {
    }

    @Override
    public push_note_result deepCopy() {
      // deepCopy yields a new empty struct.
      push_note_result copy = new push_note_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // isSet has nothing to report and throws for every id.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Any content in the reply is skipped field by field.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // PushNoteFunction's reply carries only this empty struct.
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
      // Same empty layout as the other reply structs.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_note_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_notes: recipient list at id 1, then mtype, from_uid, content and timestamp
   * at ids 2 to 5.
   */
  public static class push_notes_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_notes_args");
    /**
     * The list field uses type 15, and each element is written as i64.
     */
    private static final TField TO_UIDS_FIELD_DESC = new TField("to_uids", (byte) 15, (short) 1);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 2);
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 3);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 4);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 5);

    public List<Long> to_uids;
    public static final int TO_UIDS = 1;
    public byte mtype;
    public static final int MTYPE = 2;
    public long from_uid;
    public static final int FROM_UID = 3;
    public String content;
    public static final int CONTENT = 4;
    public int timestamp;
    public static final int TIMESTAMP = 5;
    /**
     * Three bits for the primitive fields mtype, from_uid and timestamp; to_uids and content use
     * null checks.
     */
    private static final int __MTYPE_ISSET_ID = 0;
    private static final int __FROM_UID_ISSET_ID = 1;
    private static final int __TIMESTAMP_ISSET_ID = 2;
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // Same list metadata as push_msgs_args: type 15 holding type 10 elements.
      tmpMap.put(TO_UIDS, new FieldMetaData("to_uids", TFieldRequirementType.DEFAULT, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 10))));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_notes_args.class, metaDataMap);
    }

    public push_notes_args() {
    }

    public boolean isSetToUids() {
      return this.to_uids != null;
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_notes_args deepCopy() {
      push_notes_args copy = new push_notes_args();
      // A separate ArrayList keeps the copy's recipient list independent from this one.
      copy.to_uids = this.to_uids == null ? null : new ArrayList<Long>(this.to_uids);
      copy.mtype = this.mtype;
      copy.from_uid = this.from_uid;
      copy.content = this.content;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case TO_UIDS:
          // Setting null removes the list; write then leaves field 1 out.
          this.to_uids = (List<Long>) __value;
          break;
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
          }
          break;
        case CONTENT:
          this.content = (String) __value;
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case TO_UIDS:
          return this.to_uids;
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case CONTENT:
          return this.content;
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case TO_UIDS:
          return isSetToUids();
        case MTYPE:
          return isSetMtype();
        case FROM_UID:
          return isSetFromUid();
        case CONTENT:
          return isSetContent();
        case TIMESTAMP:
          return isSetTimestamp();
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
          case TO_UIDS:
            if (field.type == 15) {
              {
                // With a header size of 0, capacity is 0 and the loop body never runs, leaving an
                // empty list that isSetToUids still reports as set.
                TList _h3 = iprot.readListBegin();
                this.to_uids = new ArrayList<Long>(Math.max(0, _h3.size));
                for (int _i3 = 0; (_h3.size < 0) ? iprot.peekList() : (_i3 < _h3.size); ++_i3) {
                  long _e3;
                  _e3 = iprot.readI64();
                  this.to_uids.add(_e3);
                }
                iprot.readListEnd();
              }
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
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TIMESTAMP:
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      // The list header carries element type 10 (i64) and the current size, followed by one i64
      // per id.
      if (isSetToUids()) {
        oprot.writeFieldBegin(TO_UIDS_FIELD_DESC);
        oprot.writeListBegin(new TList((byte) 10, this.to_uids.size()));
        // Iteration follows list order, so recipients go out in the order they were added.
        for (Long _e4 : this.to_uids) {
          oprot.writeI64(_e4);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      StringBuilder sb = new StringBuilder("push_notes_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("to_uids");
      sb.append(space);
      sb.append(":").append(space);
      // toString shows the recipient list first, matching field id 1.
      sb.append(TBaseHelper.toString(this.to_uids, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_notes; no fields.
   */
  public static class push_notes_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_notes_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registered once, at class load.
      FieldMetaData.addStructMetaDataMap(push_notes_result.class, metaDataMap);
    }

    public push_notes_result() {
    }

    @Override
    public push_notes_result deepCopy() {
      // Returns a new instance with no state.
      push_notes_result copy = new push_notes_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // Every id is unknown here, so isSet throws.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // The read loop only skips fields until STOP.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // The reply body is struct begin, stop and struct end.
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
      // Output is the struct name and parentheses only.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_notes_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_group_msg: group_id (1), from_uid (2), mtype (3), content (4), mid (5) and
   * timestamp (6).
   */
  public static class push_group_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_group_msg_args");
    /**
     * group_id is an i64 (type 10), like from_uid and mid.
     */
    private static final TField GROUP_ID_FIELD_DESC = new TField("group_id", (byte) 10, (short) 1);
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 2);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 3);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 4);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 5);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 6);

    public long group_id;
    public static final int GROUP_ID = 1;
    public long from_uid;
    public static final int FROM_UID = 2;
    public byte mtype;
    public static final int MTYPE = 3;
    public String content;
    public static final int CONTENT = 4;
    public long mid;
    public static final int MID = 5;
    public int timestamp;
    public static final int TIMESTAMP = 6;
    /**
     * Five bits for five primitives; content at field 4 takes none, so mid (field 5) is bit 3 and
     * timestamp (field 6) bit 4.
     */
    private static final int __GROUP_ID_ISSET_ID = 0;
    private static final int __FROM_UID_ISSET_ID = 1;
    private static final int __MTYPE_ISSET_ID = 2;
    private static final int __MID_ISSET_ID = 3;
    private static final int __TIMESTAMP_ISSET_ID = 4;
    /**
     * Sized to hold the five bits above.
     */
    private BitSet __isset_bit_vector = new BitSet(5);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(GROUP_ID, new FieldMetaData("group_id", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_group_msg_args.class, metaDataMap);
    }

    public push_group_msg_args() {
    }

    public boolean isSetGroupId() {
      return __isset_bit_vector.get(__GROUP_ID_ISSET_ID);
    }

    public void setGroupIdIsSet(boolean value) {
      __isset_bit_vector.set(__GROUP_ID_ISSET_ID, value);
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_group_msg_args deepCopy() {
      push_group_msg_args copy = new push_group_msg_args();
      // All six fields are copied; the five primitives by value and content by reference.
      copy.group_id = this.group_id;
      copy.from_uid = this.from_uid;
      copy.mtype = this.mtype;
      copy.content = this.content;
      copy.mid = this.mid;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        // A null group id only clears its bit; group_id keeps whatever value it had.
        case GROUP_ID:
          if (__value == null) {
            setGroupIdIsSet(false);
          } else {
            this.group_id = (Long) __value;
            setGroupIdIsSet(true);
          }
          break;
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
        case CONTENT:
          this.content = (String) __value;
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case GROUP_ID:
          return Long.valueOf(this.group_id);
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case CONTENT:
          return this.content;
        case MID:
          return Long.valueOf(this.mid);
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case GROUP_ID:
          return isSetGroupId();
        case FROM_UID:
          return isSetFromUid();
        case MTYPE:
          return isSetMtype();
        case CONTENT:
          return isSetContent();
        case MID:
          return isSetMid();
        case TIMESTAMP:
          return isSetTimestamp();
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
          // group_id is set only when field 1 arrives as i64; otherwise it is skipped and stays 0.
          case GROUP_ID:
            if (field.type == 10) {
              this.group_id = iprot.readI64();
              setGroupIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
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
          case TIMESTAMP:
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      // group_id goes out first because it has the lowest field id.
      oprot.writeFieldBegin(GROUP_ID_FIELD_DESC);
      oprot.writeI64(this.group_id);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // The only field that can be missing from this encoding.
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      // Field names print in the order group_id, from_uid, mtype, content, mid, timestamp.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_group_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("group_id");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.group_id, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_group_msg, with no fields.
   */
  public static class push_group_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_group_msg_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registration of the empty metadata for this reply.
      FieldMetaData.addStructMetaDataMap(push_group_msg_result.class, metaDataMap);
    }

    public push_group_msg_result() {
    }

    @Override
    public push_group_msg_result deepCopy() {
      // The copy is a fresh, empty instance.
      push_group_msg_result copy = new push_group_msg_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // No valid ids; isSet always throws.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Any field arriving in this struct is skipped.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // PushGroupMsgFunction's reply body is just a stop marker inside a struct frame.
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
      // Formatting differs from the other results only by name.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_group_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_group_note: mtype (1), group_id (2), from_uid (3), content (4) and timestamp
   * (5); no message id.
   */
  public static class push_group_note_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_group_note_args");
    /**
     * mtype is field 1 here but field 3 in push_group_msg_args; ids are per struct.
     */
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 1);
    private static final TField GROUP_ID_FIELD_DESC = new TField("group_id", (byte) 10, (short) 2);
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 3);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 4);
    private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 8, (short) 5);

    public byte mtype;
    public static final int MTYPE = 1;
    public long group_id;
    public static final int GROUP_ID = 2;
    public long from_uid;
    public static final int FROM_UID = 3;
    public String content;
    public static final int CONTENT = 4;
    public int timestamp;
    public static final int TIMESTAMP = 5;
    /**
     * Four bits: mtype 0, group_id 1, from_uid 2, timestamp 3, leaving content to its null check.
     */
    private static final int __MTYPE_ISSET_ID = 0;
    private static final int __GROUP_ID_ISSET_ID = 1;
    private static final int __FROM_UID_ISSET_ID = 2;
    private static final int __TIMESTAMP_ISSET_ID = 3;
    private BitSet __isset_bit_vector = new BitSet(4);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(GROUP_ID, new FieldMetaData("group_id", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(TIMESTAMP, new FieldMetaData("timestamp", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_group_note_args.class, metaDataMap);
    }

    public push_group_note_args() {
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetGroupId() {
      return __isset_bit_vector.get(__GROUP_ID_ISSET_ID);
    }

    public void setGroupIdIsSet(boolean value) {
      __isset_bit_vector.set(__GROUP_ID_ISSET_ID, value);
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetTimestamp() {
      return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
    }

    public void setTimestampIsSet(boolean value) {
      __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
    }

    @Override
    public push_group_note_args deepCopy() {
      // Same copying rule as the other argument structs: primitives by value, content shared, bits
      // cloned.
      push_group_note_args copy = new push_group_note_args();
      copy.mtype = this.mtype;
      copy.group_id = this.group_id;
      copy.from_uid = this.from_uid;
      copy.content = this.content;
      copy.timestamp = this.timestamp;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        // Each primitive case needs its exact boxed type: Byte here, Long for the two ids, Integer
        // for timestamp.
        case MTYPE:
          if (__value == null) {
            setMtypeIsSet(false);
          } else {
            this.mtype = (Byte) __value;
            setMtypeIsSet(true);
          }
          break;
        case GROUP_ID:
          if (__value == null) {
            setGroupIdIsSet(false);
          } else {
            this.group_id = (Long) __value;
            setGroupIdIsSet(true);
          }
          break;
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
          }
          break;
        case CONTENT:
          this.content = (String) __value;
          break;
        case TIMESTAMP:
          if (__value == null) {
            setTimestampIsSet(false);
          } else {
            this.timestamp = (Integer) __value;
            setTimestampIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case GROUP_ID:
          return Long.valueOf(this.group_id);
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case CONTENT:
          return this.content;
        case TIMESTAMP:
          return Integer.valueOf(this.timestamp);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case MTYPE:
          return isSetMtype();
        case GROUP_ID:
          return isSetGroupId();
        case FROM_UID:
          return isSetFromUid();
        case CONTENT:
          return isSetContent();
        case TIMESTAMP:
          return isSetTimestamp();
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
        // Unknown ids and mistyped known ids both end in TProtocolUtil.skip, so nothing after them
        // is misread.
        switch (field.id) {
          case MTYPE:
            if (field.type == 3) {
              this.mtype = iprot.readByte();
              setMtypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case GROUP_ID:
            if (field.type == 10) {
              this.group_id = iprot.readI64();
              setGroupIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TIMESTAMP:
            if (field.type == 8) {
              this.timestamp = iprot.readI32();
              setTimestampIsSet(true);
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
      // Writes mtype, group_id, from_uid, optional content, then timestamp, in id order.
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(GROUP_ID_FIELD_DESC);
      oprot.writeI64(this.group_id);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
      oprot.writeI32(this.timestamp);
      oprot.writeFieldEnd();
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
      // Printed fields follow the same order as write.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_group_note_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("group_id");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.group_id, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("timestamp");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.timestamp, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_group_note; no fields.
   */
  public static class push_group_note_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_group_note_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registered with an empty metadata map.
      FieldMetaData.addStructMetaDataMap(push_group_note_result.class, metaDataMap);
    }

    public push_group_note_result() {
    }

    @Override
    public push_group_note_result deepCopy() {
      // Nothing to copy.
      push_group_note_result copy = new push_group_note_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // Any id makes isSet throw.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Fields in a received reply would all be skipped.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // The acknowledgement body holds no data.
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
      // Only the name and parentheses, plus line breaks when pretty printing.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_group_note_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_broadcast_msg: from_uid (1), mtype (2), content (3), mid (4) and type_id
   * (5).
   */
  public static class push_broadcast_msg_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_broadcast_msg_args");
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 1);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 2);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 3);
    private static final TField MID_FIELD_DESC = new TField("mid", (byte) 10, (short) 4);
    /**
     * type_id is an i32 (type 8) in the position where push_msg_args has its timestamp.
     */
    private static final TField TYPE_ID_FIELD_DESC = new TField("type_id", (byte) 8, (short) 5);

    public long from_uid;
    public static final int FROM_UID = 1;
    public byte mtype;
    public static final int MTYPE = 2;
    public String content;
    public static final int CONTENT = 3;
    public long mid;
    public static final int MID = 4;
    /**
     * Primitive with an isset bit, like the other numbers in this struct.
     */
    public int type_id;
    public static final int TYPE_ID = 5;
    private static final int __FROM_UID_ISSET_ID = 0;
    private static final int __MTYPE_ISSET_ID = 1;
    private static final int __MID_ISSET_ID = 2;
    /**
     * Four bits, for from_uid, mtype, mid and type_id.
     */
    private static final int __TYPE_ID_ISSET_ID = 3;
    private BitSet __isset_bit_vector = new BitSet(4);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(MID, new FieldMetaData("mid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(TYPE_ID, new FieldMetaData("type_id", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_broadcast_msg_args.class, metaDataMap);
    }

    public push_broadcast_msg_args() {
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetMid() {
      return __isset_bit_vector.get(__MID_ISSET_ID);
    }

    public void setMidIsSet(boolean value) {
      __isset_bit_vector.set(__MID_ISSET_ID, value);
    }

    public boolean isSetTypeId() {
      return __isset_bit_vector.get(__TYPE_ID_ISSET_ID);
    }

    public void setTypeIdIsSet(boolean value) {
      __isset_bit_vector.set(__TYPE_ID_ISSET_ID, value);
    }

    @Override
    public push_broadcast_msg_args deepCopy() {
      push_broadcast_msg_args copy = new push_broadcast_msg_args();
      copy.from_uid = this.from_uid;
      copy.mtype = this.mtype;
      copy.content = this.content;
      copy.mid = this.mid;
      // type_id is copied by value with the other primitives.
      copy.type_id = this.type_id;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
        case CONTENT:
          this.content = (String) __value;
          break;
        case MID:
          if (__value == null) {
            setMidIsSet(false);
          } else {
            this.mid = (Long) __value;
            setMidIsSet(true);
          }
          break;
        // TYPE_ID takes an Integer; a null only clears its bit.
        case TYPE_ID:
          if (__value == null) {
            setTypeIdIsSet(false);
          } else {
            this.type_id = (Integer) __value;
            setTypeIdIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case CONTENT:
          return this.content;
        case MID:
          return Long.valueOf(this.mid);
        case TYPE_ID:
          return Integer.valueOf(this.type_id);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return isSetFromUid();
        case MTYPE:
          return isSetMtype();
        case CONTENT:
          return isSetContent();
        case MID:
          return isSetMid();
        case TYPE_ID:
          return isSetTypeId();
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
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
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
          // An i32 at id 5 becomes type_id; any other type is skipped and type_id stays 0.
          case TYPE_ID:
            if (field.type == 8) {
              this.type_id = iprot.readI32();
              setTypeIdIsSet(true);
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
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(MID_FIELD_DESC);
      oprot.writeI64(this.mid);
      oprot.writeFieldEnd();
      // type_id closes the field list and is always written.
      oprot.writeFieldBegin(TYPE_ID_FIELD_DESC);
      oprot.writeI32(this.type_id);
      oprot.writeFieldEnd();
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
      // Prints type_id last, after mid.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_broadcast_msg_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("type_id");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.type_id, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_broadcast_msg, with no fields.
   */
  public static class push_broadcast_msg_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_broadcast_msg_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Static registration of the empty metadata.
      FieldMetaData.addStructMetaDataMap(push_broadcast_msg_result.class, metaDataMap);
    }

    public push_broadcast_msg_result() {
    }

    @Override
    public push_broadcast_msg_result deepCopy() {
      // Returns a new empty reply.
      push_broadcast_msg_result copy = new push_broadcast_msg_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // isSet has no cases and throws for every id.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Skips fields until the stop marker.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // The reply body PushBroadcastMsgFunction sends contains nothing but the stop marker.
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
      // Builds only the struct name and parentheses.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_broadcast_msg_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Arguments of push_broadcast_note: from_uid (1), mtype (2), content (3) and type_id (4).
   */
  public static class push_broadcast_note_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_broadcast_note_args");
    private static final TField FROM_UID_FIELD_DESC = new TField("from_uid", (byte) 10, (short) 1);
    private static final TField MTYPE_FIELD_DESC = new TField("mtype", (byte) 3, (short) 2);
    private static final TField CONTENT_FIELD_DESC = new TField("content", (byte) 11, (short) 3);
    /**
     * Without a mid, type_id moves up to field 4.
     */
    private static final TField TYPE_ID_FIELD_DESC = new TField("type_id", (byte) 8, (short) 4);

    public long from_uid;
    public static final int FROM_UID = 1;
    public byte mtype;
    public static final int MTYPE = 2;
    public String content;
    public static final int CONTENT = 3;
    public int type_id;
    public static final int TYPE_ID = 4;
    /**
     * Three bits: from_uid 0, mtype 1, type_id 2.
     */
    private static final int __FROM_UID_ISSET_ID = 0;
    private static final int __MTYPE_ISSET_ID = 1;
    private static final int __TYPE_ID_ISSET_ID = 2;
    private BitSet __isset_bit_vector = new BitSet(3);

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      tmpMap.put(FROM_UID, new FieldMetaData("from_uid", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 10)));
      tmpMap.put(MTYPE, new FieldMetaData("mtype", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 3)));
      tmpMap.put(CONTENT, new FieldMetaData("content", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 11)));
      tmpMap.put(TYPE_ID, new FieldMetaData("type_id", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 8)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(push_broadcast_note_args.class, metaDataMap);
    }

    public push_broadcast_note_args() {
    }

    public boolean isSetFromUid() {
      return __isset_bit_vector.get(__FROM_UID_ISSET_ID);
    }

    public void setFromUidIsSet(boolean value) {
      __isset_bit_vector.set(__FROM_UID_ISSET_ID, value);
    }

    public boolean isSetMtype() {
      return __isset_bit_vector.get(__MTYPE_ISSET_ID);
    }

    public void setMtypeIsSet(boolean value) {
      __isset_bit_vector.set(__MTYPE_ISSET_ID, value);
    }

    public boolean isSetContent() {
      return this.content != null;
    }

    public boolean isSetTypeId() {
      return __isset_bit_vector.get(__TYPE_ID_ISSET_ID);
    }

    public void setTypeIdIsSet(boolean value) {
      __isset_bit_vector.set(__TYPE_ID_ISSET_ID, value);
    }

    @Override
    public push_broadcast_note_args deepCopy() {
      push_broadcast_note_args copy = new push_broadcast_note_args();
      copy.from_uid = this.from_uid;
      copy.mtype = this.mtype;
      // content is shared as an immutable String; the three primitives are copied by value.
      copy.content = this.content;
      copy.type_id = this.type_id;
      copy.__isset_bit_vector = (BitSet) this.__isset_bit_vector.clone();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case FROM_UID:
          if (__value == null) {
            setFromUidIsSet(false);
          } else {
            this.from_uid = (Long) __value;
            setFromUidIsSet(true);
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
        case CONTENT:
          this.content = (String) __value;
          break;
        // TYPE_ID follows the same null rule as the other primitives: null clears the bit, keeping
        // the old value.
        case TYPE_ID:
          if (__value == null) {
            setTypeIdIsSet(false);
          } else {
            this.type_id = (Integer) __value;
            setTypeIdIsSet(true);
          }
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return Long.valueOf(this.from_uid);
        case MTYPE:
          return Byte.valueOf(this.mtype);
        case CONTENT:
          return this.content;
        case TYPE_ID:
          return Integer.valueOf(this.type_id);
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case FROM_UID:
          return isSetFromUid();
        case MTYPE:
          return isSetMtype();
        case CONTENT:
          return isSetContent();
        case TYPE_ID:
          return isSetTypeId();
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
          case FROM_UID:
            if (field.type == 10) {
              this.from_uid = iprot.readI64();
              setFromUidIsSet(true);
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
          case CONTENT:
            if (field.type == 11) {
              this.content = iprot.readString();
            } else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          // type_id is read only from an i32 at id 4.
          case TYPE_ID:
            if (field.type == 8) {
              this.type_id = iprot.readI32();
              setTypeIdIsSet(true);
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
      oprot.writeFieldBegin(FROM_UID_FIELD_DESC);
      oprot.writeI64(this.from_uid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MTYPE_FIELD_DESC);
      oprot.writeByte(this.mtype);
      oprot.writeFieldEnd();
      // content is written only when non-null, so the smallest encoding of this struct holds three
      // fields.
      if (isSetContent()) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(this.content);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(TYPE_ID_FIELD_DESC);
      oprot.writeI32(this.type_id);
      oprot.writeFieldEnd();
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
      // Fields print as from_uid, mtype, content, type_id.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_broadcast_note_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("from_uid");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.from_uid, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("mtype");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.mtype, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("content");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.content, indent + 1, prettyPrint));
      sb.append("," + newLine);
      sb.append(indentStr);
      sb.append("type_id");
      sb.append(space);
      sb.append(":").append(space);
      sb.append(TBaseHelper.toString(this.type_id, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for push_broadcast_note; no fields.
   */
  public static class push_broadcast_note_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("push_broadcast_note_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registered at class load like the rest.
      FieldMetaData.addStructMetaDataMap(push_broadcast_note_result.class, metaDataMap);
    }

    public push_broadcast_note_result() {
    }

    @Override
    public push_broadcast_note_result deepCopy() {
      // The copy is an empty instance.
      push_broadcast_note_result copy = new push_broadcast_note_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // Throws for every id, as there are no fields.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // Skips anything found in the struct.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // Struct frame and stop marker make up the whole reply.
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
      // Same empty layout, named push_broadcast_note_result.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("push_broadcast_note_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Argument of user_status: a single map field, onlines, at id 1, from user id (i64) to a
   * boolean.
   */
  public static class user_status_args implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("user_status_args");
    /**
     * Type 13 is Thrift's map; its key and value types are stated when the map header is written.
     */
    private static final TField ONLINES_FIELD_DESC = new TField("onlines", (byte) 13, (short) 1);

    /**
     * Null means absent; read fills a HashMap, so later iteration order need not match the order
     * on the wire.
     */
    public Map<Long, Boolean> onlines;
    public static final int ONLINES = 1;

    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      // Unlike the list fields elsewhere, this metadata records only type 13, without key or value
      // types.
      tmpMap.put(ONLINES, new FieldMetaData("onlines", TFieldRequirementType.DEFAULT, new FieldValueMetaData((byte) 13)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(user_status_args.class, metaDataMap);
    }

    public user_status_args() {
    }

    public boolean isSetOnlines() {
      return this.onlines != null;
    }

    @Override
    public user_status_args deepCopy() {
      user_status_args copy = new user_status_args();
      // The copy gets its own HashMap, so puts on it leave this map unchanged; Long and Boolean
      // values are immutable.
      copy.onlines = this.onlines == null ? null : new HashMap<Long, Boolean>(this.onlines);
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
      switch (fieldID) {
        case ONLINES:
          // The unchecked cast accepts any Map; null removes the field from the encoding.
          this.onlines = (Map<Long, Boolean>) __value;
          break;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public Object getFieldValue(int fieldID) {
      switch (fieldID) {
        case ONLINES:
          // Returns the live map, not a copy.
          return this.onlines;
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public boolean isSet(int fieldID) {
      switch (fieldID) {
        case ONLINES:
          return isSetOnlines();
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
          case ONLINES:
            if (field.type == 13) {
              {
                TMap _h5 = iprot.readMapBegin();
                // Capacity is twice the declared size, so 4 entries give an initial capacity of 8,
                // which holds them under HashMap's default load factor without resizing.
                this.onlines = new HashMap<Long, Boolean>(Math.max(0, 2 * _h5.size));
                // The loop runs exactly size times; there is no peek-driven branch here as there
                // is for lists.
                for (int _i5 = 0; _i5 < _h5.size; ++_i5) {
                  long _k5;
                  boolean _v5;
                  _k5 = iprot.readI64();
                  _v5 = iprot.readBool();
                  // Each entry is an i64 key followed by a bool value; a repeated key keeps the
                  // later value, since put replaces it, so 7 sent as true then false ends as
                  // false.
                  this.onlines.put(_k5, _v5);
                }
                // Closes the map before the field end.
                iprot.readMapEnd();
              }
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
      // When onlines is null, field 1 is not written and the body is only the stop marker.
      if (isSetOnlines()) {
        oprot.writeFieldBegin(ONLINES_FIELD_DESC);
        // The header states key type 10 (i64), value type 2 (bool) and the entry count, followed
        // by that many key and value pairs.
        oprot.writeMapBegin(new TMap((byte) 10, (byte) 2, this.onlines.size()));
        for (Map.Entry<Long, Boolean> _e6 : this.onlines.entrySet()) {
          // Keys and values are unboxed for writing, so a null Boolean value throws
          // NullPointerException.
          oprot.writeI64(_e6.getKey());
          oprot.writeBool(_e6.getValue());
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
      StringBuilder sb = new StringBuilder("user_status_args");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(indentStr);
      sb.append("onlines");
      sb.append(space);
      sb.append(":").append(space);
      // The map is printed through TBaseHelper as a single value.
      sb.append(TBaseHelper.toString(this.onlines, indent + 1, prettyPrint));
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Reply body for user_status, the last of the empty results.
   */
  public static class user_status_result implements TBase, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("user_status_result");


    public static final Map<Integer, FieldMetaData> metaDataMap;

    static {
      Map<Integer, FieldMetaData> tmpMap = new HashMap<Integer, FieldMetaData>();
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registers this class's empty metadata.
      FieldMetaData.addStructMetaDataMap(user_status_result.class, metaDataMap);
    }

    public user_status_result() {
    }

    @Override
    public user_status_result deepCopy() {
      // Nothing to duplicate; a new instance is returned.
      user_status_result copy = new user_status_result();
      return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(int fieldID, Object __value) {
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
      // With no fields, every isSet call throws.
      switch (fieldID) {
        default:
          throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
      }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
      TField field;
      // All fields are skipped until STOP.
      iprot.readStructBegin(metaDataMap);
      while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
          break;
        }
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
      // UserStatusFunction sends this empty struct as its reply body.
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
      // Formats as the name with empty parentheses, broken across lines only when pretty printing.
      String indentStr = prettyPrint ? TBaseHelper.getIndentedString(indent) : "";
      String newLine = prettyPrint ? "\n" : "";
      String space = prettyPrint ? " " : "";
      StringBuilder sb = new StringBuilder("user_status_result");
      sb.append(space);
      sb.append("(");
      sb.append(newLine);
      sb.append(newLine + TBaseHelper.reduceIndent(indentStr));
      sb.append(")");
      return sb.toString();
    }
  }

}
